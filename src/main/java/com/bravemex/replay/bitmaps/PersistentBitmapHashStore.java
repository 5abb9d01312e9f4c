package com.bravemex.replay.bitmaps;

import com.bravemex.core.util.FileUtil;
import com.bravemex.core.util.logging.Logger;
import com.bravemex.core.util.logging.TaggedLogger;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the last capacity uploaded hashes in a JSON array file, least recently used first, so
 * images uploaded in an earlier run are not uploaded again.
 */
public class PersistentBitmapHashStore implements IBitmapHashStore {
    private static final String tmpSuffix = ".tmp";

    private final Logger logger = new TaggedLogger("bitmap-hash-store");
    private final File storageFile;
    private final Map<String, Boolean> hashes;

    /**
     * Loads the file when it exists. A file that cannot be read or parsed throws, and the caller
     * falls back to another store.
     */
    public PersistentBitmapHashStore(File storageFile, int capacity) throws IOException {
        this.storageFile = storageFile;
        // Access order: a lookup or add makes a hash the most recently used, and the eldest is
        // dropped once there are more than capacity.
        this.hashes = new LinkedHashMap<String, Boolean>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                return size() > capacity;
            }
        };

        FileUtil.ensureDirectoryExists(storageFile.getParentFile());
        if (storageFile.exists()) {
            load();
        }
    }

    private void load() throws IOException {
        String json;
        try (FileInputStream inputStream = new FileInputStream(storageFile);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            json = new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        }

        try {
            JSONArray array = new JSONArray(json);
            // The file lists hashes least recently used first, so adding in order restores it.
            for (int i = 0; i < array.length(); i++) {
                hashes.put(array.getString(i), Boolean.TRUE);
            }
        } catch (JSONException e) {
            throw new IOException("Corrupt bitmap hash store " + storageFile, e);
        }
    }

    @Override
    public synchronized boolean contains(String hash) {
        return hashes.get(hash) != null;
    }

    /**
     * The file is rewritten on each add; a failed write is logged and the hash stays in memory.
     */
    @Override
    public synchronized void add(String hash) {
        hashes.put(hash, Boolean.TRUE);
        try {
            JSONArray array = new JSONArray();
            for (String stored : hashes.keySet()) {
                array.put(stored);
            }
            FileUtil.writeAtomically(storageFile, array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            logger.warn("Failed to save bitmap hash store", e);
        }
    }

    /**
     * Deletes the store file and any leftover temporary file beside it.
     */
    public static void deleteStorageFiles(File storageFile) throws IOException {
        delete(storageFile);
        delete(new File(storageFile.getPath() + tmpSuffix));
    }

    private static void delete(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("Failed to delete " + file);
        }
    }
}
