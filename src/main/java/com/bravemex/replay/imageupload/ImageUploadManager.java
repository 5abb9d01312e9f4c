package com.bravemex.replay.imageupload;

import com.bravemex.core.EventAdder;
import com.bravemex.core.util.logging.Logger;
import com.bravemex.core.util.logging.TaggedLogger;
import com.bravemex.replay.bitmaps.IBitmapHashStore;
import com.bravemex.replay.bitmaps.IBitmapProcessor;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uploads first-seen images to the image upload server. Images wait in the pending store until an
 * upload pass on the manager's own thread has sent them; uploaded hashes go to the hash store so
 * they are not sent again.
 */
public class ImageUploadManager implements IBitmapProcessor.FirstSeenBitmapUploadListener {
    /**
     * Hashes signed per upload URL request.
     */
    private static final int BATCH_SIZE = 10;

    private final String appID;
    private final IBitmapHashStore bitmapHashStore;
    private final IPendingImageStore pendingImageStore;
    private final SignedImageUploadUrlRequester urlRequester;
    private final SignedImageUploader uploader;
    private final Runnable onPendingImageDrained;
    private final EventAdder eventAdder;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final AtomicBoolean passQueued = new AtomicBoolean(false);
    private final Logger logger = new TaggedLogger("external-image-upload");

    /**
     * Queues a pass at once, so images left pending by an earlier run are uploaded.
     */
    public ImageUploadManager(
            String appID,
            IBitmapHashStore bitmapHashStore,
            IPendingImageStore pendingImageStore,
            SignedImageUploadUrlRequester urlRequester,
            SignedImageUploader uploader,
            Runnable onPendingImageDrained,
            EventAdder eventAdder
    ) {
        this.appID = appID;
        this.bitmapHashStore = bitmapHashStore;
        this.pendingImageStore = pendingImageStore;
        this.urlRequester = urlRequester;
        this.uploader = uploader;
        this.onPendingImageDrained = onPendingImageDrained;
        this.eventAdder = eventAdder;

        queueUploadPass();
    }

    /**
     * A hash already uploaded is skipped. Otherwise the image is saved as pending on the calling
     * thread and a pass is queued; a failed save is logged and the image dropped.
     */
    @Override
    public void onFirstSeenBitmap(String hash, byte[] webp) {
        if (bitmapHashStore.contains(hash)) {
            return;
        }
        try {
            pendingImageStore.save(hash, webp);
        } catch (IOException e) {
            logger.warn("Failed to save pending image upload", e);
            return;
        }
        queueUploadPass();
    }

    /**
     * At most one pass waits in the queue; images saved while it waits are picked up by it. The
     * flag is cleared when the pass starts, so an image saved during a pass queues the next one.
     */
    private void queueUploadPass() {
        if (!passQueued.compareAndSet(false, true)) {
            return;
        }
        executor.execute(() -> {
            passQueued.set(false);
            try {
                runUploadPass();
            } catch (Throwable t) {
                logger.error("Image upload pass failed", t);
            }
        });
    }

    /**
     * Uploads batch after batch until nothing is pending, then runs onPendingImageDrained. A failed
     * URL request or upload ends the pass, and the images not yet uploaded stay pending for the next
     * pass. An image that cannot be read is dropped from the pending store.
     */
    private void runUploadPass() {
        while (pendingImageStore.hasPendingImages()) {
            List<String> batch = pendingImageStore.getPendingHashBatch(BATCH_SIZE);

            Map<String, String> uploadUrls;
            try {
                uploadUrls = urlRequester.requestUploadUrls(appID, batch);
            } catch (IOException e) {
                logger.warn("Failed to request image upload URLs", e);
                return;
            }

            for (String hash : batch) {
                String uploadUrl = uploadUrls.get(hash);
                if (uploadUrl == null) {
                    logger.warn("No upload URL for image " + hash, null);
                    return;
                }

                byte[] webp;
                try {
                    webp = pendingImageStore.read(hash);
                } catch (IOException e) {
                    logger.warn("Dropping unreadable pending image " + hash, e);
                    if (!deletePending(hash)) {
                        return;
                    }
                    continue;
                }

                try {
                    uploader.upload(uploadUrl, webp);
                } catch (IOException e) {
                    logger.warn("Failed to upload image " + hash, e);
                    return;
                }
                bitmapHashStore.add(hash);
                if (!deletePending(hash)) {
                    return;
                }
            }
        }

        if (onPendingImageDrained != null) {
            onPendingImageDrained.run();
        }
    }

    /**
     * Returns false when the delete failed; the image then stays pending and the pass must stop,
     * or it would meet the same batch again.
     */
    private boolean deletePending(String hash) {
        try {
            pendingImageStore.delete(hash);
            return true;
        } catch (IOException e) {
            logger.warn("Failed to delete pending image " + hash, e);
            return false;
        }
    }
}
