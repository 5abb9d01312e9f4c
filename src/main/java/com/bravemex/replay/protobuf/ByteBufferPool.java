package com.bravemex.replay.protobuf;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

/**
 * Reuses heap buffers for writing protobuf. Thread-safe: renderings borrow on the main thread,
 * whole captures on the executor.
 */
public class ByteBufferPool {
    public enum SizeClass {
        /**
         * One view's recorded operations (1 MiB).
         */
        LARGE(1024 * 1024),
        /**
         * A whole capture (8 MiB).
         */
        HUGE(8 * 1024 * 1024);

        public final int bytes;

        SizeClass(int bytes) {
            this.bytes = bytes;
        }
    }

    /**
     * Filled for every size class here and only read afterwards, so the map needs no lock.
     */
    private final Map<SizeClass, Queue<ByteBuffer>> freeBuffers = new EnumMap<>(SizeClass.class);

    public ByteBufferPool() {
        for (SizeClass sizeClass : SizeClass.values()) {
            freeBuffers.put(sizeClass, new ConcurrentLinkedQueue<>());
        }
    }

    /**
     * Lends a cleared buffer of the size class to the action and takes it back afterwards, also
     * when the action throws. The buffer must not be kept past the action.
     */
    public <T> T using(SizeClass sizeClass, Function<ByteBuffer, T> action) {
        Queue<ByteBuffer> free = freeBuffers.get(sizeClass);
        ByteBuffer buffer = free.poll();
        if (buffer == null) {
            buffer = ByteBuffer.allocate(sizeClass.bytes);
        }
        buffer.clear();
        try {
            return action.apply(buffer);
        } finally {
            free.offer(buffer);
        }
    }
}
