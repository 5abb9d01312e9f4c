/*
 * Keeps pending image bytes in the shared insertion-ordered map, copying arrays on save and on
 * read so that later changes made by callers never alter stored data.
 */
package com.bravemex.replay.imageupload;

import java.io.IOException;
import java.util.Arrays;

public class InMemoryPendingImageStore extends PendingImageStore<byte[]> {

    @Override
    public synchronized void delete(String hash) throws IOException {
        requireValidHash(hash);
        // Removing an absent hash is a no-op; only an invalid hash throws.
        entries.remove(hash);
    }

    @Override
    public synchronized long getPendingImageSizeBytes() {
        long size = 0L;
        for (byte[] bytes : entries.values()) {
            size += bytes.length;
        }
        return size;
    }

    @Override
    public synchronized byte[] read(String hash) throws IOException {
        requireValidHash(hash);
        byte[] bytes = entries.get(hash);
        if (bytes == null) {
            throw new IOException("Pending image upload does not exist");
        }
        return Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public synchronized boolean save(String hash, byte[] bytes) throws IOException {
        requireValidHash(hash);
        if (entries.containsKey(hash)) {
            // First save wins: a duplicate hash returns false and keeps the original bytes.
            return false;
        }

        entries.put(hash, Arrays.copyOf(bytes, bytes.length));
        return true;
    }
}
