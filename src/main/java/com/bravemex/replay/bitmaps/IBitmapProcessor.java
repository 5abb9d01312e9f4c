package com.bravemex.replay.bitmaps;

import java.util.List;
import java.util.Map;

/**
 * Turns a frame's pending bitmap captures into image hashes, off the main thread.
 */
public interface IBitmapProcessor {
    /**
     * Returns bitmap id to image hash for each capture processed. Skipped byte counts are the
     * bitmaps too big to capture in this frame.
     */
    Map<Integer, String> processImages(List<PendingBitmapCapture> pendingCaptures,
            List<Integer> skippedByteCounts, long captureTime);

    /**
     * Forgets the hashes seen so far, so each image is handed out again.
     */
    void reset();

    interface FirstSeenBitmapUploadListener {
        /**
         * Called once per hash between resets, with the image encoded as WebP.
         */
        void onFirstSeenBitmap(String hash, byte[] webp);
    }
}
