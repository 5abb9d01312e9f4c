/*
 * Gives the replay tests a recording EventAdder, a way to pump the Robolectric main looper until a
 * condition holds, and a small protobuf reader for FlatViewCapture payloads. Events stores each
 * added event in a copy-on-write list, so other threads can append while a test filters it. Its
 * captures() passes each FlatViewCapture's raw bytes to operations(). operations() walks the
 * top-level tags and parses every nested operation message with operation() into an Op. idleFor is
 * idleUntil with a time-based condition.
 */
package com.bravemex.replay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravemex.core.EventAdder;
import com.bravemex.core.EventType;
import com.bravemex.replay.protobuf.FlatOperationField;
import com.bravemex.replay.protobuf.FlatViewCaptureField;
import com.bravemex.replay.protobuf.OperationType;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * What the tests share: an EventAdder that keeps what it is given, a main-looper wait, and a
 * reader of FlatViewCapture operations.
 */
public final class ReplayTestSupport {
    private ReplayTestSupport() {}

    /**
     * One recorded call. The builder overloads keep the built message and null bytes, the
     * ByteString overload keeps bytes and a null message, and timestamp is -1 when the call passed
     * none.
     */
    public static final class Event {
        public final EventType type;
        public final MessageLite message;
        public final ByteString bytes;
        public final long timestamp;

        Event(EventType type, MessageLite message, ByteString bytes, long timestamp) {
            this.type = type;
            this.message = message;
            this.bytes = bytes;
            this.timestamp = timestamp;
        }
    }

    public static final class Events implements EventAdder {
        /**
         * Copy-on-write so appends from other threads don't disturb a test iterating or filtering
         * the list, and tests may clear it between phases.
         */
        public final List<Event> all = new CopyOnWriteArrayList<>();

        @Override
        public void addEvent(EventType eventType, MessageLite.Builder event) {
            // The builder is built at once, so later changes to it are not seen; -1 marks the
            // missing timestamp.
            all.add(new Event(eventType, event.build(), null, -1));
        }

        @Override
        public void addEvent(EventType eventType, MessageLite.Builder event, long timestamp) {
            all.add(new Event(eventType, event.build(), null, timestamp));
        }

        @Override
        public void addEvent(EventType eventType, ByteString event, long timestamp) {
            all.add(new Event(eventType, null, event, timestamp));
        }

        /**
         * Keeps insertion order and returns a snapshot list that later additions do not change.
         */
        public List<Event> of(EventType type) {
            return all.stream().filter(e -> e.type == type).collect(Collectors.toList());
        }

        @SuppressWarnings("unchecked")
        public <T extends MessageLite> List<T> messages(EventType type) {
            // Unchecked cast: the caller picks T to match the message class of that event type,
            // and a wrong T fails only where an element is used; events added as bytes give null
            // entries.
            return of(type).stream().map(e -> (T) e.message).collect(Collectors.toList());
        }

        public List<List<Op>> captures() {
            // Expects FlatViewCapture events to come through the ByteString overload, since only
            // those keep bytes.
            return of(EventType.FlatViewCapture).stream().map(e -> operations(e.bytes))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Runs the main looper (captures are debounced onto it from another thread) until the
     * condition holds.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // Wall-clock deadline. A condition already true returns at once without idling; otherwise
        // check, idle and a 10 ms sleep repeat until it holds or a check finds the deadline
        // passed.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            // Runs the tasks queued on the main looper; the sleep gives other threads time to post
            // more work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for the given time, for checks that something does not happen.
     */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The timeout is the wait plus a second of slack, so it cannot fire before the condition
        // turns true; e.g. ms = 300 waits 300 ms against a 1300 ms timeout.
        idleUntil(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    /**
     * One operation of a FlatViewCapture, with the fields the tests read.
     */
    public static final class Op {
        /**
         * Fields absent from the wire keep Java defaults: null type and text, 0 for both ids.
         */
        public OperationType type;
        public int viewId;
        public String text;
        public int bitmapId;

        @Override
        public String toString() {
            // e.g. OPEN_VIEW with text "a.B" and viewId 0 prints "OPEN_VIEW a.B"; a zero view id
            // is left out and the bitmap id is not printed.
            return type + (text != null ? " " + text : "") + (viewId != 0 ? " #" + viewId : "");
        }
    }

    public static List<Op> operations(ByteString capture) {
        try {
            List<Op> ops = new ArrayList<>();
            // Reads the capture as a run of protobuf tags; readTag returns 0 at end of input,
            // which ends the loop.
            CodedInputStream input = capture.newCodedInput();
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                // Each operation field holds a length-delimited nested message, parsed from its
                // own stream so that stream ends where the message ends.
                if (WireFormat.getTagFieldNumber(tag) == FlatViewCaptureField.operation.number) {
                    ops.add(operation(input.readBytes().newCodedInput()));
                } else {
                    // Other top-level fields, such as width, are skipped according to their wire
                    // type.
                    input.skipField(tag);
                }
            }
            return ops;
        } catch (IOException e) {
            // Malformed bytes fail the test as an AssertionError, so callers need not handle
            // IOException.
            throw new AssertionError(e);
        }
    }

    private static Op operation(CodedInputStream input) throws IOException {
        Op op = new Op();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            int field = WireFormat.getTagFieldNumber(tag);
            if (field == FlatOperationField.type.number) {
                // The type is sent as a zigzag sint32 and used as an index into OperationType's
                // constants in declaration order; an out-of-range value throws
                // ArrayIndexOutOfBoundsException.
                op.type = OperationType.values()[input.readSInt32()];
            } else if (field == FlatOperationField.viewId.number) {
                op.viewId = input.readSInt32();
            } else if (field == FlatOperationField.text.number) {
                op.text = input.readString();
            } else if (field == FlatOperationField.bitmapId.number) {
                // Zigzag decoding: a wire value of 2 reads back as 1.
                op.bitmapId = input.readSInt32();
            } else {
                input.skipField(tag);
            }
        }
        return op;
    }
}
