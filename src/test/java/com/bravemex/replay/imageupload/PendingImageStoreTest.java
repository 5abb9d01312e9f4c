/*
 * Runs one contract against both IPendingImageStore implementations: save, duplicate save, batch
 * order, read, size, hash checks, delete and clear. It then checks that
 * PersistentPendingImageStore reloads its files after a restart and deletes leftover .tmp files.
 * It also checks that it refuses to save unless both free disk bytes and free fraction exceed its
 * minimums. The space check is driven by a subclass whose overridden getters return the freeBytes
 * and freeFraction fields, which the test changes between saves.
 */
package com.bravemex.replay.imageupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PendingImageStoreTest {
    private static final String A = "a".repeat(64);
    private static final String B = "b".repeat(64);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Returned by the overridden space getters and changed by the test between save attempts.
     */
    private long freeBytes;
    private double freeFraction;

    @Test
    public void bothStoresSaveReadDeleteAndBatchOldestFirst() throws IOException {
        File root = tmp.getRoot();
        // Minimums of 0 bytes and 0 fraction, so the real disk's free space passes.
        for (IPendingImageStore store : List.of(new InMemoryPendingImageStore(),
                new PersistentPendingImageStore(root, 0, 0))) {
            assertTrue(store.save(B, new byte[]{1, 2, 3}));
            assertFalse(store.save(B, new byte[]{9})); // the first bytes stay
            assertTrue(store.save(A, new byte[]{4, 5}));
            // Batches come in save order, oldest first: B was saved before A, so a batch of one is
            // B.
            assertEquals(List.of(B, A), store.getPendingHashBatch(10));
            assertEquals(List.of(B), store.getPendingHashBatch(1));
            assertArrayEquals(new byte[]{1, 2, 3}, store.read(B));
            // The size is the sum of stored byte counts: 3 for B plus 2 for A.
            assertEquals(5, store.getPendingImageSizeBytes());
            // Uppercase hex, the 3-character "abc" and null are each rejected with IOException, on
            // save, read and delete alike.
            assertThrows(IOException.class, () -> store.save("A".repeat(64), new byte[]{1}));
            assertThrows(IOException.class, () -> store.read("abc"));
            assertThrows(IOException.class, () -> store.delete(null));

            store.delete(B);
            assertFalse(store.hasPending(B));
            // Reading a deleted hash throws rather than returning null.
            assertThrows(IOException.class, () -> store.read(B));
            assertEquals(List.of(A), store.getPendingHashBatch(10));
            store.clear();
            assertFalse(store.hasPendingImages());
        }
    }

    @Test
    public void persistentStoreFindsItsImagesAfterARestartAndNeedsSpace() throws IOException {
        File root = tmp.getRoot();
        PersistentPendingImageStore store = new PersistentPendingImageStore(root, 0, 0);
        store.save(B, new byte[]{1});
        store.save(A, new byte[]{2, 3});
        // A stray .tmp file beside A's image.
        File leftover = new File(root, "images/" + A + ".webp.tmp");
        assertTrue(leftover.createNewFile());

        // Reloaded from disk in name order; a leftover .tmp is deleted, not loaded.
        store = new PersistentPendingImageStore(root, 0, 0);
        // After reload the order comes from file names, so A precedes B although B was saved
        // first.
        assertEquals(List.of(A, B), store.getPendingHashBatch(10));
        assertArrayEquals(new byte[]{2, 3}, store.read(A));
        assertFalse(leftover.exists());

        // Both the free bytes and the free fraction must be strictly above their minimums.
        freeBytes = 2_000_000;
        freeFraction = 0.5;
        // Minimums of 1,024,000 free bytes and a 0.0001 free fraction.
        PersistentPendingImageStore low = new PersistentPendingImageStore(root, 1_024_000, 0.0001) {
            @Override
            protected long getUsableSpace() {
                return freeBytes;
            }

            @Override
            protected double getUsableSpacePercent() {
                return freeFraction;
            }
        };
        String c = "c".repeat(64);
        // Free bytes equal to the minimum fail, since the check is strictly greater.
        freeBytes = 1_024_000;
        assertThrows(IOException.class, () -> low.save(c, new byte[]{1}));
        freeBytes = 2_000_000;
        // Bytes suffice now, but 0.00003 is below 0.0001, so the fraction alone fails the save.
        freeFraction = 0.00003;
        assertThrows(IOException.class, () -> low.save(c, new byte[]{1}));
        // A refused save leaves neither an entry nor a file.
        assertFalse(low.hasPending(c) || new File(root, "images/" + c + ".webp").exists());
        freeFraction = 0.5;
        // Both are above their minimums: 2,000,000 > 1,024,000 and 0.5 > 0.0001.
        assertTrue(low.save(c, new byte[]{1}));
    }
}
