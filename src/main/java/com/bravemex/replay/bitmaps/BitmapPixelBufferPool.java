package com.bravemex.replay.bitmaps;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reusable byte buffers for raw pixel copies. The recorder obtains them on the main thread and the
 * processor releases them on the executor, so every method is synchronized.
 */
public class BitmapPixelBufferPool {
    private final List<Container> freeContainers = new ArrayList<>();

    /**
     * Returns a cleared container whose buffer limit is byteSize. The smallest free one that is big
     * enough is reused; otherwise a new one of exactly byteSize is made.
     */
    public synchronized Container obtain(int byteSize) {
        Container best = null;
        for (Container container : freeContainers) {
            int capacity = container.buffer.capacity();
            if (capacity >= byteSize && (best == null || capacity < best.buffer.capacity())) {
                best = container;
            }
        }
        if (best == null) {
            best = new Container(ByteBuffer.allocate(byteSize));
        } else {
            freeContainers.remove(best);
        }
        best.buffer.clear();
        best.buffer.limit(byteSize);
        return best;
    }

    /**
     * Gives a container back for reuse. It must not be used after this.
     */
    public synchronized void release(Container container) {
        freeContainers.add(container);
    }

    /**
     * Drops all free containers; those still lent out are unaffected.
     */
    public synchronized void clear() {
        freeContainers.clear();
    }

    public static class Container {
        public final ByteBuffer buffer;

        Container(ByteBuffer buffer) {
            this.buffer = buffer;
        }
    }
}
