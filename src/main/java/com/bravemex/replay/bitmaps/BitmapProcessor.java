package com.bravemex.replay.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bravemex.core.EventAdder;
import com.bravemex.core.EventType;
import com.bravemex.core.util.Clock;
import com.bravemex.core.util.logging.Logger;
import com.bravemex.core.util.logging.TaggedLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lr.android.Android;
import lr.mobile.Images;

/**
 * Rebuilds bitmaps from pooled pixel copies, hashes them, and refers to each image by its hash
 * instead of sending its bytes inline. Images not seen since reset() go to the upload listener.
 */
public class BitmapProcessor implements IBitmapProcessor {
    private final BitmapHasher hasher;
    private final EventAdder eventAdder;
    private final FirstSeenBitmapUploadListener uploadListener;
    private final BitmapPixelBufferPool pixelBufferPool;
    private final Set<String> seenHashes = new HashSet<>();
    private final Logger logger = new TaggedLogger("bitmap-processor");

    /**
     * A null listener means first-seen images are not encoded or handed out.
     */
    public BitmapProcessor(BitmapHasher hasher, EventAdder eventAdder,
            FirstSeenBitmapUploadListener uploadListener, BitmapPixelBufferPool pixelBufferPool) {
        this.hasher = hasher;
        this.eventAdder = eventAdder;
        this.uploadListener = uploadListener;
        this.pixelBufferPool = pixelBufferPool;
    }

    /**
     * Every capture's container is released, also when its bitmap fails; a failed capture is only
     * logged and left out of the result. One ResourceInitializationEvent at captureTime maps the
     * ids to their hashes, and one ImageNonCaptureEvent (reason single) lists the skipped byte
     * counts; an empty list sends no event.
     */
    @Override
    public synchronized Map<Integer, String> processImages(List<PendingBitmapCapture> pendingCaptures,
            List<Integer> skippedByteCounts, long captureTime) {
        long start = Clock.now();
        Map<Integer, String> hashesById = new HashMap<>();
        Android.ResourceInitializationEvent.Resources.Builder resources =
                Android.ResourceInitializationEvent.Resources.newBuilder();

        for (PendingBitmapCapture capture : pendingCaptures) {
            try {
                String hash = processCapture(capture);
                hashesById.put(capture.id, hash);
                resources.putImages(
                        capture.id,
                        Android.ResourceInitializationEvent.ImageResource.newBuilder()
                                .setHash(hash)
                                .build()
                );
            } catch (Throwable t) {
                logger.warn("Failed to process bitmap capture " + capture.id, t);
            }
        }

        if (!hashesById.isEmpty()) {
            eventAdder.addEvent(
                    EventType.ResourceInitializationEvent,
                    Android.ResourceInitializationEvent.newBuilder()
                            .setResources(resources)
                            .setDurationMs(Clock.now() - start),
                    captureTime
            );
        }

        if (!skippedByteCounts.isEmpty()) {
            Images.ImageNonCaptureEvent.Builder nonCapture = Images.ImageNonCaptureEvent.newBuilder()
                    .setReason(Images.ImageNonCaptureEvent.Reason.single);
            for (int byteCount : skippedByteCounts) {
                nonCapture.addImages(
                        Images.ImageNonCaptureEvent.ImageInfo.newBuilder().setByteCount(byteCount));
            }
            eventAdder.addEvent(EventType.ImageNonCaptureEvent, nonCapture);
        }
        return hashesById;
    }

    /**
     * A hash is marked seen only after it was encoded and handed out, so a failed encode is tried
     * again the next time the image appears.
     */
    private String processCapture(PendingBitmapCapture capture) throws IOException {
        Bitmap bitmap = rebuildBitmap(capture);
        try {
            String hash = hasher.hash(bitmap);
            if (!seenHashes.contains(hash)) {
                if (uploadListener != null) {
                    uploadListener.onFirstSeenBitmap(hash, BitmapWebpEncoder.encode(bitmap));
                }
                seenHashes.add(hash);
            }
            return hash;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The pixels are read from the start of the container, which goes back to the pool right after
     * the copy. A rect crops the rebuilt bitmap.
     */
    private Bitmap rebuildBitmap(PendingBitmapCapture capture) {
        Bitmap full;
        try {
            full = Bitmap.createBitmap(capture.width, capture.height, capture.config);
            capture.pixels.buffer.rewind();
            full.copyPixelsFromBuffer(capture.pixels.buffer);
        } finally {
            pixelBufferPool.release(capture.pixels);
        }

        Rect rect = capture.rect;
        if (rect == null) {
            return full;
        }
        Bitmap cropped = Bitmap.createBitmap(full, rect.left, rect.top, rect.width(), rect.height());
        if (cropped != full) {
            full.recycle();
        }
        return cropped;
    }

    @Override
    public synchronized void reset() {
        seenHashes.clear();
    }
}
