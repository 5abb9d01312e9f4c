/*
 * Tests PersistentBitmapHashStore as a least-recently-used set of hashes kept in a file. It also
 * tests that a file the store cannot parse makes ImageUploadManagerFactory fall back to memory and
 * record one state log.
 */
package com.bravemex.replay.bitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bravemex.core.Configuration;
import com.bravemex.replay.ReplayTestSupport.Events;
import com.bravemex.replay.imageupload.ImageUploadManagerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PersistentBitmapHashStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keepsTheLastCapacityHashesAcrossAReload() throws IOException {
        File file = new File(tmp.getRoot(), "hashes.json");
        PersistentBitmapHashStore store = new PersistentBitmapHashStore(file, 2);
        store.add("a");
        store.add("b");
        assertTrue(store.contains("a")); // "a" is now the most recently used
        // With capacity 2 and "a" just touched, adding "c" evicts "b", the least recently used.
        store.add("c");

        // A new store on the same file sees the saved set, so the eviction reached disk.
        store = new PersistentBitmapHashStore(file, 2);
        assertTrue(store.contains("a") && store.contains("c"));
        assertFalse(store.contains("b"));
    }

    @Test
    public void aCorruptFileMakesTheFactoryFallBackToMemory() throws IOException {
        // Uses the file name the factory reads under its root, so the factory meets the same
        // corrupt content.
        File file = new File(tmp.getRoot(), "bitmap-hash-lru-v1.json");
        Files.writeString(file.toPath(), "{not json");
        // The constructor reads the file at once and throws on content that isn't valid JSON.
        assertThrows(IOException.class, () -> new PersistentBitmapHashStore(file, 2));

        Configuration config = new Configuration("app", "http://127.0.0.1:9");
        config.setEnableAsyncImageUpload(true);
        ImageUploadManagerFactory factory = new ImageUploadManagerFactory(config, tmp.getRoot());
        assertNotNull(factory.buildUploadManager(new Events(), null));
        // The fallback shows up in the factory's state logs, not as an exception, and a manager is
        // still built.
        assertEquals(1, factory.getStateLogs().size());
        assertTrue(factory.getStateLogs().get(0)
                .startsWith("Failed to create persistent bitmap hash store; using in-memory fallback."));
    }
}
