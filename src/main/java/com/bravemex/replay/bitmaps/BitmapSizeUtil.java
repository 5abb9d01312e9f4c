package com.bravemex.replay.bitmaps;

import android.graphics.Bitmap;

import com.bravemex.replay.CanvasReplayConfiguration;

/**
 * Byte sizes of bitmaps, estimated before any pixels are copied.
 */
public final class BitmapSizeUtil {
    private BitmapSizeUtil() {
    }

    /**
     * Row bytes times height, as a long so a large bitmap cannot overflow.
     */
    public static long estimateBytes(Bitmap bitmap) {
        return (long) bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Four bytes per pixel, the size of an ARGB_8888 bitmap; 100x50 gives 20,000.
     */
    public static long estimateArgbBytes(int width, int height) {
        return 4L * width * height;
    }

    /**
     * Strictly above MAX_BITMAP_BYTES; exactly the limit is not oversized.
     */
    public static boolean isOversized(long bytes) {
        return bytes > CanvasReplayConfiguration.MAX_BITMAP_BYTES;
    }
}
