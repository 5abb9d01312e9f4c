package com.bravemex.replay.bitmaps;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Encodes bitmaps as lossy WebP for sending.
 */
public final class BitmapWebpEncoder {
    private static final int QUALITY = 80;

    private BitmapWebpEncoder() {
    }

    /**
     * WEBP_LOSSY from API 30; before it, WEBP (lossy at quality below 100). A false result from
     * compress is an IOException.
     */
    @SuppressWarnings("deprecation")
    public static byte[] encode(Bitmap bitmap) throws IOException {
        Bitmap.CompressFormat format = Build.VERSION.SDK_INT >= 30
                ? Bitmap.CompressFormat.WEBP_LOSSY
                : Bitmap.CompressFormat.WEBP;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (!bitmap.compress(format, QUALITY, outputStream)) {
            throw new IOException("Failed to encode bitmap as WebP");
        }
        return outputStream.toByteArray();
    }
}
