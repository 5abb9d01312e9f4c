package com.bravemex.replay.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Raw pixels of one recorded bitmap, copied on the main thread and rebuilt into a bitmap later by
 * the processor. A null rect means the full bitmap.
 */
public class PendingBitmapCapture {
    public final int id;
    public final BitmapPixelBufferPool.Container pixels;
    public final int byteSize;
    public final int width;
    public final int height;
    public final int rowBytes;
    public final Bitmap.Config config;
    public final Rect rect;

    public PendingBitmapCapture(int id, BitmapPixelBufferPool.Container pixels, int byteSize,
            int width, int height, int rowBytes, Bitmap.Config config, Rect rect) {
        this.id = id;
        this.pixels = pixels;
        this.byteSize = byteSize;
        this.width = width;
        this.height = height;
        this.rowBytes = rowBytes;
        this.config = config;
        this.rect = rect;
    }
}
