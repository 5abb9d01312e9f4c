package com.bravemex.replay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Per-thread timing record of one snapshot. Calls made on a thread with no record begun or
 * restored record nothing; measure still runs its block.
 */
public class ReplayTimings {
    private static final ThreadLocal<Capture> current = new ThreadLocal<>();

    /**
     * Entries in the order they were recorded. A mark holds the time since begin(), a measure
     * the time its block took.
     */
    public static class Capture {
        private final long beginNs = System.nanoTime();
        private final List<String> labels = new ArrayList<>();
        private final List<Long> durationsNs = new ArrayList<>();

        private void add(String label, long durationNs) {
            labels.add(label);
            durationsNs.add(durationNs);
        }

        public boolean isNotEmpty() {
            return !labels.isEmpty();
        }

        /**
         * One line per entry, e.g. "captureSnapshot: 12.345 ms".
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < labels.size(); i++) {
                if (i > 0) {
                    builder.append('\n');
                }
                builder.append(String.format(Locale.US, "%s: %.3f ms", labels.get(i), durationsNs.get(i) / 1_000_000.0));
            }
            return builder.toString();
        }
    }

    /**
     * Starts a new record on this thread, replacing any unfinished one.
     */
    public static void begin() {
        current.set(new Capture());
    }

    public static void mark(String label) {
        Capture capture = current.get();
        if (capture != null) {
            capture.add(label, System.nanoTime() - capture.beginNs);
        }
    }

    public static void measure(String label, Runnable block) {
        long start = System.nanoTime();
        try {
            block.run();
        } finally {
            Capture capture = current.get();
            if (capture != null) {
                capture.add(label, System.nanoTime() - start);
            }
        }
    }

    /**
     * Returns this thread's record, empty when none was begun, and clears it.
     */
    public static Capture end() {
        Capture capture = current.get();
        current.remove();
        return capture != null ? capture : new Capture();
    }

    /**
     * Goes on with a record ended on another thread.
     */
    public static void restore(Capture capture) {
        current.set(capture);
    }
}
