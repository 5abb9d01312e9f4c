/*
 * Shared base for pending image stores: subclasses hold one value per hash in an insertion-ordered
 * map. Every public method here synchronizes on the store instance, as do the overrides in the
 * subclasses, so they exclude each other. Hash validity checks are delegated to
 * ImageHashValidator.
 */
package com.bravemex.replay.imageupload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class PendingImageStore<T> implements IPendingImageStore {
    /**
     * LinkedHashMap keeps insertion order; putting an existing key again leaves its position
     * unchanged.
     */
    protected final Map<String, T> entries = new LinkedHashMap<>();

    protected final void requireValidHash(String hash) throws IOException {
        if (!isValidHash(hash)) {
            throw new IOException("Invalid image hash");
        }
    }

    protected final boolean isValidHash(String hash) {
        return ImageHashValidator.isValidHash(hash);
    }

    @Override
    public synchronized void clear() {
        entries.clear();
    }

    @Override
    public synchronized List<String> getPendingHashBatch(int maxSize) {
        // A zero or negative size yields an empty list rather than throwing.
        if (maxSize <= 0 || entries.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> hashes = new ArrayList<>(Math.min(maxSize, entries.size()));
        // Walks keys in insertion order, so with entries a, b, c and maxSize 2 the batch is [a,
        // b].
        for (String hash : entries.keySet()) {
            hashes.add(hash);
            if (hashes.size() == maxSize) {
                break;
            }
        }
        return hashes;
    }

    @Override
    public synchronized boolean hasPending(String hash) {
        // Unlike read or delete, an invalid hash returns false here instead of throwing.
        return isValidHash(hash) && entries.containsKey(hash);
    }

    @Override
    public synchronized boolean hasPendingImages() {
        return !entries.isEmpty();
    }
}
