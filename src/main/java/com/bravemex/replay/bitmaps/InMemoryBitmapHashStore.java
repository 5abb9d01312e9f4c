package com.bravemex.replay.bitmaps;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps uploaded hashes for the life of the process only.
 */
public class InMemoryBitmapHashStore implements IBitmapHashStore {
    private final Set<String> hashes = new HashSet<>();

    @Override
    public synchronized boolean contains(String hash) {
        return hashes.contains(hash);
    }

    @Override
    public synchronized void add(String hash) {
        hashes.add(hash);
    }
}
