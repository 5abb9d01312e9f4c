package com.bravemex.replay.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Lends mutable ARGB_8888 bitmaps by size, so drawing into a scratch bitmap does not allocate one
 * each time. Thread-safe: the main thread and the executor both borrow.
 */
public class BitmapPool {
    /**
     * Free bitmaps kept at most; the oldest one is dropped beyond this.
     */
    private static final int MAX_FREE_BITMAPS = 4;

    private final List<Bitmap> freeBitmaps = new ArrayList<>();

    /**
     * Lends a cleared bitmap of exactly width x height to the function and takes it back afterwards,
     * also when the function throws. The function must not keep the bitmap.
     */
    public <T> T using(int width, int height, Function<Bitmap, T> function) {
        Bitmap bitmap = obtain(width, height);
        try {
            return function.apply(bitmap);
        } finally {
            release(bitmap);
        }
    }

    private synchronized Bitmap obtain(int width, int height) {
        for (int i = freeBitmaps.size() - 1; i >= 0; i--) {
            Bitmap bitmap = freeBitmaps.get(i);
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                freeBitmaps.remove(i);
                bitmap.eraseColor(Color.TRANSPARENT);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private synchronized void release(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            return;
        }
        freeBitmaps.add(bitmap);
        if (freeBitmaps.size() > MAX_FREE_BITMAPS) {
            freeBitmaps.remove(0);
        }
    }
}
