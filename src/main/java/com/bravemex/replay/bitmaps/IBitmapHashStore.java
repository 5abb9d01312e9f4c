package com.bravemex.replay.bitmaps;

/**
 * Hashes of images already uploaded, so the same image is not uploaded twice.
 */
public interface IBitmapHashStore {
    boolean contains(String hash);

    void add(String hash);
}
