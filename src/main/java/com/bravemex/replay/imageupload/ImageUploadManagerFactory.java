/*
 * Builds the image upload manager from configuration flags, choosing persistent or in-memory
 * stores under a root directory. buildUploadManager first removes on-disk state when persistence
 * is off. It returns null unless both view capture v2 and async image upload are enabled;
 * otherwise it creates the bitmap hash store and the pending image store and wires them to the URL
 * requester and the uploader. A store that fails to build falls back to an in-memory store, with
 * the reason recorded in stateLogs rather than thrown. Any other construction failure is logged
 * and yields null.
 */
package com.bravemex.replay.imageupload;

import com.bravemex.core.Configuration;
import com.bravemex.core.EventAdder;
import com.bravemex.core.util.logging.TaggedLogger;
import com.bravemex.replay.bitmaps.IBitmapHashStore;
import com.bravemex.replay.bitmaps.InMemoryBitmapHashStore;
import com.bravemex.replay.bitmaps.PersistentBitmapHashStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ImageUploadManagerFactory {
    /**
     * File name of the persistent bitmap hash store under the root directory;
     * deletePersistedStores uses the same name, so the two stay in step.
     */
    private static final String bitmapHashFileName = "bitmap-hash-lru-v1.json";
    /**
     * Capacity passed only to the persistent bitmap hash store; the in-memory store is built
     * without it.
     */
    private static final int bitmapHashCapacity = 4096;
    /**
     * 1024 * 1000 = 1,024,000 bytes. PersistentPendingImageStore refuses to open or save unless
     * usable space is strictly above this.
     */
    private static final long minFreeBytes = 1024 * 1000;
    /**
     * Compared against usable/total space as a fraction, so 0.0001 means 0.01% of the volume must
     * be free.
     */
    private static final double minFreePercent = 0.0001;

    EventAdder eventAdder;
    /**
     * Store fallback messages accumulate here across calls, and getStateLogs hands out this same
     * list.
     */
    List<String> stateLogs = new ArrayList<>();
    TaggedLogger logger = new TaggedLogger("image-upload-manager-factory");
    Configuration configuration;
    File rootDirectory;

    public ImageUploadManagerFactory(Configuration configuration, File rootDirectory) {
        this.configuration = configuration;
        this.rootDirectory = rootDirectory;
    }

    private void deletePersistedStores() {
        // Each deletion has its own try, so a failure clearing pending images still lets the
        // bitmap hash file be cleared.
        try {
            PersistentPendingImageStore.deletePersistedState(rootDirectory);
        } catch (IOException e) {
            logger.warn("Failed to clear persisted pending image uploads", e);
        }
        try {
            PersistentBitmapHashStore.deleteStorageFiles(new File(rootDirectory, bitmapHashFileName));
        } catch (IOException e) {
            logger.warn("Failed to clear persisted bitmap hash store", e);
        }
    }

    protected IPendingImageStore createPendingImageStore() {
        if (configuration.isPersistenceEnabled()) {
            try {
                return new PersistentPendingImageStore(rootDirectory, minFreeBytes, minFreePercent);
            } catch (IOException e) {
                // Falls through to the in-memory store; a low-space check in the persistent
                // constructor also ends up here as an IOException.
                stateLogs.add("Failed to initialize persistent image upload store. " + e.getMessage());
            }
        }

        return new InMemoryPendingImageStore();
    }

    public ImageUploadManager buildUploadManager(EventAdder eventAdder, Runnable onPendingImageDrained) {
        // Runs before the flag check, so stale files are removed even when image upload is
        // disabled.
        if (!configuration.isPersistenceEnabled()) deletePersistedStores();

        // Gate external image upload on both the view capture v2 and async image upload flags
        if (!configuration.getEnableViewCaptureV2() || !configuration.getEnableAsyncImageUpload()) {
            return null;
        }

        try {
            // Both stores are created inside the try, so an unexpected error returns null instead
            // of propagating; this includes a null app ID rejected by requireNonNull.
            IBitmapHashStore bitmapHashStore = createBitmapHashStore();
            IPendingImageStore pendingImageStore = createPendingImageStore();

            return new ImageUploadManager(
                Objects.requireNonNull(configuration.getAppID()),
                bitmapHashStore,
                pendingImageStore,
                new SignedImageUploadUrlRequester(configuration),
                new SignedImageUploader(configuration),
                onPendingImageDrained,
                eventAdder
            );
        } catch (Throwable e) {
            logger.warn("Failed to initialize external image upload manager", e);
            return null;
        }
    }


    protected IBitmapHashStore createBitmapHashStore() {
        // Both persistence flags must be on. Catching Throwable also covers errors other than
        // IOException from the persistent constructor.
        if (configuration.isPersistenceEnabled() && configuration.getEnableLocalImageHashPersistence()) {
            try {
                File storageFile = new File(rootDirectory, bitmapHashFileName);
                return new PersistentBitmapHashStore(storageFile, bitmapHashCapacity);
            } catch (Throwable e) {
                stateLogs.add("Failed to create persistent bitmap hash store; using in-memory fallback. " + e.getMessage());
            }
        }
        return new InMemoryBitmapHashStore();
    }

    public List<String> getStateLogs() {
        return this.stateLogs;
    }
}
