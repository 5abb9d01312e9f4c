package com.bravemex.replay.bitmaps;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content hash of a bitmap, used as the image's name for upload.
 */
public class BitmapHasher {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex SHA-256 (64 characters) of the width, height and ARGB pixels, so equal
     * pictures give equal hashes whatever bitmap object holds them.
     */
    public String hash(Bitmap bitmap) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256.
            throw new IllegalStateException(e);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        digest.update(ByteBuffer.allocate(8).putInt(width).putInt(height).array());

        // One row at a time, so no copy of the whole bitmap is made.
        int[] row = new int[width];
        ByteBuffer rowBytes = ByteBuffer.allocate(4 * width);
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            rowBytes.clear();
            rowBytes.asIntBuffer().put(row);
            digest.update(rowBytes.array());
        }
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0xF];
            chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xF];
        }
        return new String(chars);
    }
}
