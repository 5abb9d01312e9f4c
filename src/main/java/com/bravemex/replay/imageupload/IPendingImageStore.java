package com.bravemex.replay.imageupload;

import java.io.IOException;
import java.util.List;

/**
 * Images waiting for upload, keyed by hash, oldest first.
 */
public interface IPendingImageStore {
    /**
     * Returns false when the hash is already pending; its first bytes are kept.
     */
    boolean save(String hash, byte[] bytes) throws IOException;

    byte[] read(String hash) throws IOException;

    void delete(String hash) throws IOException;

    boolean hasPending(String hash);

    boolean hasPendingImages();

    /**
     * Up to maxSize pending hashes, oldest first.
     */
    List<String> getPendingHashBatch(int maxSize);

    long getPendingImageSizeBytes();

    void clear();
}
