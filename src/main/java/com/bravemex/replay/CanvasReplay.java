/*
 * Records the app's screen as a stream of serialized drawing-operation trees. Touch callbacks
 * registered on each window's decor view ask the debouncer to run captureSnapshot on the main
 * thread. That method walks every tracked decor view into one CanvasNode tree. It then submits the
 * tree and the bitmaps collected by the recorder to a single-thread executor. There,
 * processSnapshot uploads or encodes the bitmaps, serializes the tree through a hashing writer and
 * skips frames whose hash equals the last one sent. The last-hash fields and resourceIds are read
 * and written only by tasks on that executor, and the lifecycle flags are atomics read by the
 * capture path.
 */
package com.bravemex.replay;

import static com.bravemex.replay.CanvasReplayConfiguration.IDLE_MIN_DEBOUNCE_DELAY;
import static com.bravemex.replay.CanvasReplayConfiguration.IDLE_THRESHOLD_MS;
import static com.bravemex.replay.CanvasReplayConfiguration.MAX_CAPTURE_DURATION;
import static com.bravemex.replay.CanvasReplayConfiguration.MAX_DEBOUNCE_DELAY;
import static com.bravemex.replay.CanvasReplayConfiguration.MAX_TIMEOUT_RETRIES;
import static com.bravemex.replay.CanvasReplayConfiguration.MIN_DEBOUNCE_DELAY;
import static com.bravemex.replay.CanvasReplayConfiguration.SINGLE_BITMAP_CAPTURE_LIMIT;
import static com.bravemex.replay.CanvasReplayConfiguration.TOTAL_BITMAP_CAPTURE_LIMIT;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.bravemex.RedactionMode;
import com.bravemex.core.Configuration;
import com.bravemex.core.EventAdder;
import com.bravemex.core.EventType;
import com.bravemex.core.IViewCaptureController;
import com.bravemex.core.TelemetryReporter;
import com.bravemex.core.filter.FilterManager;
import com.bravemex.core.util.Clock;
import com.bravemex.core.util.logging.TaggedLogger;
import com.bravemex.curtains.OnRootViewsChangedListener;
import com.bravemex.curtains.RootViewObserver;
import com.bravemex.curtains.WindowSpy;
import com.google.protobuf.ByteString;
import com.bravemex.replay.bitmaps.BitmapHasher;
import com.bravemex.replay.bitmaps.BitmapPixelBufferPool;
import com.bravemex.replay.bitmaps.BitmapPool;
import com.bravemex.replay.bitmaps.BitmapProcessor;
import com.bravemex.replay.bitmaps.BitmapWebpEncoder;
import com.bravemex.replay.bitmaps.CachingBitmapRecorder;
import com.bravemex.replay.bitmaps.IBitmapProcessor;
import com.bravemex.replay.bitmaps.PendingBitmapCapture;
import com.bravemex.replay.caching.ViewCache;
import com.bravemex.replay.canvas.FontFamilyLocator;
import com.bravemex.replay.protobuf.ByteBufferPool;
import com.bravemex.replay.protobuf.FlatOperationField;
import com.bravemex.replay.protobuf.FlatViewCaptureField;
import com.bravemex.replay.protobuf.HashingProtocolWriter;
import com.bravemex.replay.protobuf.OperationType;
import com.bravemex.replay.protobuf.ProtocolWriter;
import com.bravemex.replay.support.ErrorUtil;
import com.bravemex.replay.support.MainTaskDebouncer;
import com.bravemex.replay.support.Result;
import com.bravemex.replay.support.ViewUtil;
import com.bravemex.replay.touch.TouchNode;
import com.bravemex.replay.touch.ViewTouchPathHierarchyBuilder;
import com.bravemex.replay.touch.WindowTouchListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import lr.android.Android;

public class CanvasReplay implements OnRootViewsChangedListener, IViewCaptureController {
    private final Configuration configuration;
    private final EventAdder eventAdder;
    /**
     * Both pools are shared: the view cache draws from them while capturing, the serializer
     * borrows a HUGE byte buffer, and start() uses each once to pre-warm it.
     */
    private final BitmapPool bitmapPool = new BitmapPool();
    private final ByteBufferPool byteBufferPool = new ByteBufferPool();
    private final CanvasReplayFilterManager filterManager;
    private final ViewCache viewCache;
    private final ViewCaptureRunner snapshotCapturer;
    private final ViewTouchTracker touchTracker = new ViewTouchTracker();
    private final MainTaskDebouncer debouncer;
    private final WindowManager windowManager;
    /**
     * Every snapshot processing task and the reset of the hash state run on this one thread in
     * submission order, so frames are serialized and compared one at a time.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * stopped only ever goes from false to true. paused blocks captures unless captureRequested is
     * set. inForeground starts false, so nothing is captured until appInForeground is called.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    private final AtomicBoolean paused = new AtomicBoolean(false);
    private final AtomicBoolean inForeground = new AtomicBoolean(false);
    /**
     * Counts consecutive captures that timed out. It is cleared after a capture pass that does not
     * leave early to schedule a retry.
     */
    private final AtomicInteger timeoutCount = new AtomicInteger(0);
    /**
     * Hash of the last frame that was sent. hasLastHash separates "no frame yet" from a real hash
     * of 0, so the first frame after construction or reset is never taken for a repeat.
     */
    private boolean hasLastHash = false;
    private int lastHash = 0;
    /**
     * Resource ids returned by the async bitmap processor, accumulated across frames and passed
     * into the frame hash.
     */
    private final Map<Integer, String> resourceIds = new HashMap<>();

    private final CachingBitmapRecorder bitmapRecorder;
    private final IBitmapProcessor bitmapProcessor;
    private final BitmapPixelBufferPool pixelBufferPool;
    /**
     * Set by start(), so captureScreen can tell whether observers are already attached.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * A one-shot flag that lets a single capture through while paused. captureSnapshot clears it
     * when it consumes it.
     */
    private final AtomicBoolean captureRequested = new AtomicBoolean(false);

    private final TaggedLogger logger = new TaggedLogger("canvas-replay");

    public CanvasReplay(Configuration configuration, EventAdder eventAdder, Context context,
            Map<Integer, Set<String>> fontCache, FilterManager filterManager) {
        // Delegates with no first-seen bitmap upload listener.
        this(configuration, eventAdder, context, fontCache, filterManager, null);
    }

    public CanvasReplay(
            Configuration configuration,
            EventAdder eventAdder,
            Context context,
            Map<Integer, Set<String>> fontCache,
            FilterManager filterManager,
            IBitmapProcessor.FirstSeenBitmapUploadListener firstSeenBitmapUploadListener
    ) {
        this.configuration = configuration;
        this.eventAdder = eventAdder;

        // When idle bandwidth reduction is off, the threshold becomes Long.MAX_VALUE ms, which no
        // real idle interval reaches.
        long idleThresholdMs = configuration.shouldReduceViewCaptureBandwidthWhenIdle() ? IDLE_THRESHOLD_MS : Long.MAX_VALUE;
        this.debouncer = new MainTaskDebouncer(
                MIN_DEBOUNCE_DELAY,
                MAX_DEBOUNCE_DELAY,
                IDLE_MIN_DEBOUNCE_DELAY,
                idleThresholdMs,
                MAX_CAPTURE_DURATION
        );

        this.filterManager = new CanvasReplayFilterManager(filterManager);

        boolean asyncImageUpload = configuration.getEnableAsyncImageUpload();
        // With async upload, the recorder and the processor share one pixel buffer pool. Without
        // it, both are null, and processSnapshot encodes the bitmaps itself.
        this.pixelBufferPool = asyncImageUpload ? new BitmapPixelBufferPool() : null;
        this.bitmapRecorder = new CachingBitmapRecorder(
                configuration.isHardwareBitmapCaptureEnabled(),
                asyncImageUpload,
                pixelBufferPool
        );
        // A null processor is what selects the synchronous WebP branch in processSnapshot.
        this.bitmapProcessor = asyncImageUpload ? new BitmapProcessor(
                new BitmapHasher(),
                eventAdder,
                firstSeenBitmapUploadListener,
                pixelBufferPool
        ) : null;
        viewCache = new ViewCache(
                bitmapPool, byteBufferPool,
                bitmapRecorder,
                new FontFamilyLocator(fontCache),
                configuration
        );
        // When a capture goes past the configured threshold, it fails with a
        // CaptureTimeoutException that carries the part of the tree captured so far.
        snapshotCapturer = new ViewCaptureRunner(
                eventAdder,
                viewCache,
                configuration.getViewCaptureTimeoutThreshold()
        );

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The listener is registered before the current roots are enumerated, so a root added in
     * between still reaches onRootViewsChanged.
     */
    private void startObservingRootViews() {
        ErrorUtil.safeCallVoid(() -> {
            RootViewObserver.addListener(this);
            RootViewObserver.rootViewList().forEach(this::attachToWindow);
        });
    }

    private void stopObservingRootViews() {
        ErrorUtil.safeCallVoid(() -> {
            RootViewObserver.removeListener(this);
            // Unregisters every decor view the tracker currently holds, so no touch callbacks
            // arrive after stop.
            touchTracker.getViews().forEach(this::removeTouchListener);
        });
    }

    /**
     * A root already attached to a window has its decor view peeked directly. If that decor view
     * is still null, nothing is registered. A root not yet attached waits for WindowSpy's
     * decor-ready callback, which then registers it.
     */
    private void attachToWindow(View rootView) {
        Window phoneWindow = WindowSpy.getPhoneWindow(rootView);
        if (phoneWindow != null) {
            if (android.view.ViewAttachCount.getWindowAttachCount(rootView) != 0) {
                View decorView = phoneWindow.peekDecorView();
                if (decorView != null) {
                    attachTouchListener(decorView, phoneWindow);
                }
                return;
            }
            WindowSpy.onDecorViewReady(phoneWindow, decorView -> attachTouchListener(decorView, phoneWindow));
        }
    }

    /**
     * Both callbacks only debounce captureSnapshot; the first also returns true. The
     * WindowTouchListener gets the screen size read once, here at registration.
     */
    private void attachTouchListener(View decorView, Window window) {
        touchTracker.register(
                decorView,
                new ViewTouchTracker.TouchCallbacks(
                        () -> {
                            debouncer.debounce(this::captureSnapshot);
                            return true;
                        },
                        () -> debouncer.debounce(this::captureSnapshot),
                        new WindowTouchListener(
                                eventAdder,
                                viewCache,
                                window,
                                getScreenSize(),
                                new ViewTouchPathHierarchyBuilder(viewCache),
                                configuration.getCaptureRedactedViewTouches()
                        ),
                        window
                )
        );
    }

    private void removeTouchListener(View decorView) {
        touchTracker.unregister(decorView);
    }

    /**
     * Undoes attachTouchListener for a removed root. It looks up the same decor view through the
     * root's phone window.
     */
    private void onRootViewRemoved(View rootView) {
        Window phoneWindow = WindowSpy.getPhoneWindow(rootView);
        if (phoneWindow != null) {
            View decorView = phoneWindow.peekDecorView();
            if (decorView != null) {
                removeTouchListener(decorView);
            }
        }
    }

    /**
     * On API 30 and later, the size comes from the current window metrics bounds. Earlier versions
     * use the display's real size, which does not subtract system decorations.
     */
    private Point getScreenSize() {
        Point screenSize = new Point();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowMetrics currentMetrics = windowManager.getCurrentWindowMetrics();
            Rect bounds = currentMetrics.getBounds();
            screenSize.x = bounds.width();
            screenSize.y = bounds.height();
            return screenSize;
        }
        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(screenSize);
        return screenSize;
    }

    private void captureSnapshot() {
        // A capture proceeds only when it is not paused (or a capture was requested), the app is
        // in the foreground and replay has not stopped. Example: paused=true,
        // captureRequested=true, inForeground=true, stopped=false gives a capture.
        if ((paused.get() && !captureRequested.get()) || !inForeground.get() || stopped.get()) {
            return;
        }

        // Cleared before capturing, so one captureScreen request yields at most one frame while
        // paused.
        captureRequested.set(false);
        ReplayTimings.begin();
        ReplayTimings.mark("Starting snapshot!");

        // Wall-clock time from Clock stamps the events. nanoTime is used only to measure
        // durations.
        final long captureTime = Clock.now();
        final long startTime = System.nanoTime();

        Point screenSize = getScreenSize();
        final Rect drawableBounds = new Rect(0, 0, screenSize.x, screenSize.y);
        // A synthetic root node sized to the full screen at the origin. Each captured window
        // becomes its child, so writeViewTree emits all windows as one tree.
        CanvasNode rootNode = new CanvasNode(
                0,
                "lrRoot",
                0, 0,
                0f,
                1f, 1f,
                screenSize.x, screenSize.y,
                0, 0,
                new float[]{0f},
                true,
                null,
                viewCache.getDefaultRedactionMode(),
                new TouchNode(0, "lrRoot"),
                null,
                new Point(0, 0)
        );

        ReplayTimings.measure("captureSnapshot", () -> {
            for (View view : touchTracker.getViews()) {
                // Views that ViewUtil rejects against the screen bounds are skipped without adding
                // a child.
                if (!ViewUtil.shouldCaptureView(view, drawableBounds)) {
                    continue;
                }

                Result<CanvasNode> maybeNode = snapshotCapturer.capture(view, drawableBounds);
                // On a failure that is not a timeout, the return leaves only this lambda. The
                // windows already added are still processed below, and timeoutCount is not
                // cleared.
                if (maybeNode.isFailure) {
                    Throwable err = maybeNode.exceptionOrNull();
                    if (!(err instanceof ViewCaptureRunner.CaptureTimeoutException)) {
                        if (err == null) {
                            err = new IllegalStateException("Failed to create snapshot with unknown error");
                        }
                        logger.error("Failed to create snapshot", err);
                        TelemetryReporter.sendErrorTelemetry(err);
                        return;
                    }

                    ReplayTimings.mark("Timed out capturing snapshot");

                    // Keep the partial capture and retry after the debouncer finishes, up to a limit
                    CanvasNode node = ((ViewCaptureRunner.CaptureTimeoutException) err).node;
                    rootNode.addChild(node);

                    // getAndIncrement returns the previous count. With MAX_TIMEOUT_RETRIES = 10,
                    // counts 0 through 9 schedule a retry once the debouncer completes and leave
                    // early. At count 10 the loop breaks, the counter is zeroed, and the partial
                    // frame goes on.
                    int timeoutCount = this.timeoutCount.getAndIncrement();
                    if (timeoutCount < MAX_TIMEOUT_RETRIES) {
                        debouncer.setOnCompleteTask(this::captureSnapshot);
                        return;
                    }
                    break;
                }

                CanvasNode node = maybeNode.getOrNull();
                rootNode.addChild(node);
            }

            // Reached after all views were captured, or after the retry limit broke the loop.
            timeoutCount.set(0);
        });
        ReplayTimings.Capture captureTimings = ReplayTimings.end();

        // The recorder's per-frame bitmap data is read here on the main thread, where it was
        // gathered during capture, before being handed to the executor.
        long snapshotDurationNs = System.nanoTime() - startTime;
        Map<Integer, Bitmap> bitmaps = bitmapRecorder.getBitmapsInFrame();
        List<PendingBitmapCapture> pendingBitmapCaptures = bitmapRecorder.getPendingBitmapCaptures();
        List<Integer> skippedByteCounts = bitmapRecorder.getSkippedBitmapBytesInFrame();

        // The returned Future is discarded, so exceptions are caught and logged here; otherwise
        // they would go unreported.
        executor.submit(() -> {
            try {
                // Carries the timings that ended on the main thread over to this thread, so
                // processSnapshot's marks join the same capture.
                ReplayTimings.restore(captureTimings);
                processSnapshot(
                        rootNode,
                        pendingBitmapCaptures,
                        skippedByteCounts,
                        bitmaps,
                        captureTime,
                        snapshotDurationNs
                );

                // Filters are tested on the same tree and captureTime, after the frame event was
                // added.
                filterManager.testFilters(rootNode, captureTime);
            } catch (Throwable ex) {
                logger.error("Failed to process snapshot", ex);
                TelemetryReporter.sendErrorTelemetry(ex);
            }
        });
    }

    private void processSnapshot(
            CanvasNode rootNode,
            List<PendingBitmapCapture> pendingBitmaps,
            List<Integer> skippedByteCounts,
            Map<Integer, Bitmap> bitmaps,
            long captureTime,
            long snapshotDurationNs
    ) {
        final long processStartTime = System.nanoTime();

        // Async path: the processor handles the pending captures and returns ids for uploaded
        // images. These are merged into resourceIds so they take part in the frame hash.
        if (bitmapProcessor != null) {
            ReplayTimings.measure(
                    String.format(Locale.US, "processSnapshot(Bitmaps async %d)", pendingBitmaps.size()),
                    () -> {
                        Map<Integer, String> uploadedResourceIds = bitmapProcessor.processImages(
                                pendingBitmaps,
                                skippedByteCounts,
                                captureTime
                        );
                        resourceIds.putAll(uploadedResourceIds);
                    }
            );
        } else {
            // Synchronous path: each recorded bitmap is encoded to WebP here, within the size
            // limits, and sent in one ResourceInitializationEvent.
            AtomicLong elapsedTimeMillis = new AtomicLong();
            ReplayTimings.measure(
                    String.format(Locale.US, "processSnapshot(Bitmaps %d)", bitmaps.size()),
                    () -> {
                        // With no bitmaps, no resource event is emitted for this frame.
                        if (bitmaps.isEmpty()) {
                            return;
                        }

                        long captureBitmapStart = Clock.now();

                        Android.ResourceInitializationEvent.Resources.Builder bitmapResources =
                                Android.ResourceInitializationEvent.Resources.newBuilder();
                        // Running total of encoded WebP bytes accepted into this frame's batch.
                        int totalBytes = 0;

                        Iterator<Map.Entry<Integer, Bitmap>> iterator = bitmaps.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, Bitmap> entry = iterator.next();
                            int id = entry.getKey();
                            Bitmap bitmap = entry.getValue();
                            // Recycled bitmaps can no longer be encoded, so they are skipped.
                            if (bitmap.isRecycled()) {
                                continue;
                            }

                            // The total is checked before encoding the current bitmap, so it can
                            // pass the limit by one bitmap. Example: at 499,000 bytes, a
                            // 40,000-byte bitmap is still accepted (539,000), and the next bitmap
                            // goes down this path.
                            if (totalBytes > TOTAL_BITMAP_CAPTURE_LIMIT) { // Report this and all remaining bitmaps as not captured
                                List<lr.mobile.Images.ImageNonCaptureEvent.ImageInfo> buffer = new ArrayList<>();
                                buffer.add(buildBitmapResource(id, bitmap, null));
                                // Drains the iterator, so the outer loop ends after this one event
                                // reports every remaining bitmap.
                                iterator.forEachRemaining(
                                        e -> {
                                            buffer.add(buildBitmapResource(e.getKey(), e.getValue(), null));
                                            e.getValue().recycle();
                                        }
                                );
                                eventAdder.addEvent(
                                        EventType.ImageNonCaptureEvent,
                                        lr.mobile.Images.ImageNonCaptureEvent.newBuilder()
                                                .setReason(lr.mobile.Images.ImageNonCaptureEvent.Reason.total)
                                                .addAllImages(buffer)
                                );
                                bitmap.recycle();
                            } else {
                                try {
                                    byte[] content = BitmapWebpEncoder.encode(bitmap);
                                    totalBytes += content.length;

                                    // Example: a 60,000-byte encoding exceeds 50,000. It is
                                    // reported with its encoded size, and its bytes are subtracted
                                    // again, so it does not count toward the total limit.
                                    if (content.length > SINGLE_BITMAP_CAPTURE_LIMIT) { // Report this bitmap alone as not captured
                                        eventAdder.addEvent(
                                                EventType.ImageNonCaptureEvent,
                                                lr.mobile.Images.ImageNonCaptureEvent.newBuilder()
                                                        .setReason(lr.mobile.Images.ImageNonCaptureEvent.Reason.single)
                                                        .addImages(buildBitmapResource(id, bitmap, content.length))
                                        );
                                        totalBytes -= content.length;
                                        bitmap.recycle();
                                    } else {
                                        // Add to pending batch of bitmaps
                                        bitmapResources.putImages(
                                                id,
                                                Android.ResourceInitializationEvent.ImageResource.newBuilder()
                                                        .setData(ByteString.copyFrom(content))
                                                        .build()
                                        );
                                    }
                                } catch (IOException e) {
                                    // An encoding failure drops only this bitmap; the loop goes on
                                    // with the next.
                                    logger.warn("Failed to capture bitmap resource", e);
                                } finally {
                                    // Each bitmap that reaches encoding is recycled here, whether
                                    // it was added, rejected or failed.
                                    bitmap.recycle();
                                }
                            }
                        }

                        // Covers encoding time only, from the first bitmap to the end of the loop.
                        elapsedTimeMillis.addAndGet(Clock.now() - captureBitmapStart);
                        // Stamped 10 ms before captureTime, so the resources carry an earlier time
                        // than the FlatViewCapture event stamped at captureTime.
                        eventAdder.addEvent(
                                EventType.ResourceInitializationEvent,
                                Android.ResourceInitializationEvent.newBuilder()
                                        .setResources(bitmapResources)
                                        .setDurationMs(elapsedTimeMillis.get()),
                                captureTime - 10
                        );
                    }
            );
        }

        ReplayTimings.measure(
                "processSnapshot(Canvas)",
                () -> {
                    // Serializes into a pooled HUGE buffer. The lambda returns the bytes to send,
                    // or null for a frame that is skipped.
                    byte[] serialized = byteBufferPool.using(
                            ByteBufferPool.SizeClass.HUGE,
                            buffer -> {
                                try {
                                    HashingProtocolWriter writer = new HashingProtocolWriter(
                                            buffer);
                                    // Root dimensions are written before the operation tree.
                                    writer.writeField(
                                            FlatViewCaptureField.width,
                                            rootNode.width
                                    );
                                    writer.writeField(
                                            FlatViewCaptureField.height,
                                            rootNode.height
                                    );
                                    writeViewTree(writer, rootNode);

                                    // Skip sending when nothing changed since the last capture
                                    int hash = writer.getHash(resourceIds);
                                    if (hasLastHash && lastHash == hash) {
                                        // A null result marks a frame not to send (unchanged or
                                        // failed), and the caller drops it.
                                        return null;
                                    }

                                    // Recorded before the timings are written, so a serialization
                                    // failure below must clear hasLastHash.
                                    lastHash = hash;
                                    hasLastHash = true;

                                    long processFinishTime = System.nanoTime();

                                    writer.writeField(
                                            FlatViewCaptureField.totalCaptureTime,
                                            Clock.now() - captureTime
                                    );
                                    writer.writeField(
                                            FlatViewCaptureField.snapshotDurationNs,
                                            snapshotDurationNs
                                    );
                                    writer.writeField(
                                            FlatViewCaptureField.processDurationNs,
                                            processFinishTime - processStartTime
                                    );

                                    return writer.asArray();
                                } catch (IOException e) {
                                    logger.verbose("Failed to serialize flat view capture payload", e);
                                    // The hash may already stand for this unsent frame.
                                    hasLastHash = false;
                                }
                                return null;
                            }
                    );

                    // Checked after serialization, so a frame still being processed when stop()
                    // runs is dropped here rather than added.
                    if (stopped.get() || serialized == null) {
                        return;
                    }

                    eventAdder.addEvent(
                            EventType.FlatViewCapture,
                            ByteString.copyFrom(serialized),
                            captureTime
                    );
                }
        );

        ReplayTimings.mark("Completed snapshot!");
        // Ends the timing capture begun in captureSnapshot. The log line is written only when
        // something was measured.
        ReplayTimings.Capture capture = ReplayTimings.end();
        if (capture.isNotEmpty()) {
            logger.verbose(capture.toString());
        }
    }

    /**
     * Emits one node and its subtree depth-first. The order is OPEN_VIEW, SAVE, an optional
     * position translate, an optional matrix concat, an optional clip, an optional scroll
     * translate, an optional alpha layer, the node's own drawing, the children, the matching
     * RESTOREs and CLOSE_VIEW. Each SAVE and each SAVE_LAYER_ALPHA is balanced by one RESTORE.
     */
    private void writeViewTree(ProtocolWriter writer, CanvasNode rootNode) throws IOException {
        writer.captureOperation(OperationType.OPEN_VIEW, viewWriter -> {
            viewWriter.writeField(FlatOperationField.viewId, rootNode.mobileId);
            viewWriter.writeField(FlatOperationField.compositeWidth, rootNode.width);
            viewWriter.writeField(FlatOperationField.compositeHeight, rootNode.height);
            viewWriter.writeField(FlatOperationField.left, rootNode.position.x);
            viewWriter.writeField(FlatOperationField.top, rootNode.position.y);
            // Block-redacted nodes omit their class name from the output.
            if (rootNode.redactionMode != RedactionMode.Block) {
                viewWriter.writeField(FlatOperationField.text, rootNode.viewClassName);
            }
        });
        writer.captureOperation(OperationType.SAVE);

        // Moves the origin to the node's left/top before the matrix and clip, so both apply in the
        // node's own coordinates.
        if (rootNode.left != 0 || rootNode.top != 0) {
            writer.captureOperation(OperationType.TRANSLATE, translate -> {
                translate.writeField(FlatOperationField.x0, rootNode.left);
                translate.writeField(FlatOperationField.y0, rootNode.top);
            });
        }

        Matrix matrix = rootNode.matrix;
        if (matrix != null && !matrix.isIdentity()) {
            float[] values = new float[9];
            rootNode.matrix.getValues(values);
            writer.captureOperation(OperationType.CONCAT, concat -> {
               concat.writeField(FlatOperationField.pts, values);
            });
        }

        // Block-redacted nodes are clipped to their own bounds even when clipToBounds is false.
        if (rootNode.clipToBounds || rootNode.redactionMode == RedactionMode.Block) {
            writer.captureOperation(OperationType.CLIP_RECT, clip -> {
                clip.writeField(FlatOperationField.left, 0);
                clip.writeField(FlatOperationField.top, 0);
                clip.writeField(FlatOperationField.right, rootNode.width);
                clip.writeField(FlatOperationField.bottom, rootNode.height);
                clip.writeRadii(rootNode.radii);
            });
        }

        // Applied after the clip, so the clip stays at the view's bounds while the content shifts.
        // Example: scrollY = 200 writes y0 = -200.
        if (rootNode.scrollX != 0 || rootNode.scrollY != 0) {
            writer.captureOperation(OperationType.TRANSLATE, translate -> {
                translate.writeField(FlatOperationField.x0, -rootNode.scrollX);
                translate.writeField(FlatOperationField.y0, -rootNode.scrollY);
            });
        }

        if (rootNode.alpha < 1f) {
            writer.captureOperation(OperationType.SAVE_LAYER_ALPHA, saveLayerAlpha -> {
                saveLayerAlpha.writeField(FlatOperationField.left, 0);
                saveLayerAlpha.writeField(FlatOperationField.top, 0);
                saveLayerAlpha.writeField(FlatOperationField.right, rootNode.width);
                saveLayerAlpha.writeField(FlatOperationField.bottom, rootNode.height);
                // Alpha becomes 0–255 by truncation. Example: 0.5f gives 127.
                saveLayerAlpha.writeField(FlatOperationField.y0, (int) (rootNode.alpha * 255));
            });
        }

        if (rootNode.canvasRendering != null) {
            // The node's own recorded drawing goes before the children, so the children are drawn
            // on top of it.
            writer.addMessage(rootNode.canvasRendering.getProtobuf(), rootNode.canvasRendering.getBitmapIdOffsets());
        }

        for (CanvasNode node : rootNode.children) {
            writeViewTree(writer, node);
        }

        if (rootNode.alpha < 1f) {
            // Balances the SAVE_LAYER_ALPHA; the RESTORE after it balances the SAVE written after
            // OPEN_VIEW.
            writer.captureOperation(OperationType.RESTORE);
        }
        writer.captureOperation(OperationType.RESTORE);
        writer.captureOperation(OperationType.CLOSE_VIEW, viewWriter -> {
            viewWriter.writeField(FlatOperationField.viewId, rootNode.mobileId);
        });
    }

    @Override
    public void allowView(WeakReference<View> viewToAllow) {
        viewCache.allowView(viewToAllow);
    }

    @Override
    public void redactView(WeakReference<View> viewToRedact) {
        viewCache.redactView(viewToRedact);
    }

    @Override
    public int getViewId(Object view) {
        return viewCache.getMappedId(view);
    }

    @Override
    public void onRootViewsChanged(View rootView, boolean added) {
        if (added) {
            attachToWindow(rootView);
        } else {
            onRootViewRemoved(rootView);
        }
    }

    @Override
    public void captureScreen() {
        if (!started.get()) {
            pause();
            start();
        }
        captureRequested.set(true);
    }

    @Override
    public void captureSingleView() {
        // no-op
    }

    @Override
    public void appInBackground() {
        inForeground.set(false);
    }

    @Override
    public void appInForeground() {
        inForeground.set(true);
    }

    @Override
    public void start() {
        started.set(true);
        executor.submit(() -> {
            try {
                byteBufferPool.using(
                        ByteBufferPool.SizeClass.HUGE,
                        buffer -> null
                );

                Point screenSize = getScreenSize();
                bitmapPool.using(
                        screenSize.x,
                        screenSize.y,
                        b -> null
                );
            } catch (Throwable t) {
                logger.error("[ViewCache] Failed pre-warm", t);
            }
        });
        startObservingRootViews();
    }

    @Override
    public void stop() {
        stopped.set(true);
        stopObservingRootViews();
        filterManager.stop();
        // Snapshots already queued are still processed (and dropped) before the thread ends.
        executor.shutdown();
    }

    @Override
    public void pause() {
        paused.set(true);
    }

    @Override
    public void resume() {
        paused.set(false);
    }

    @Override
    public void pauseInternal() {
        // no-op
    }

    @Override
    public void unpauseInternal() {
        // no-op
    }

    @Override
    public void reset() {
        debouncer.executeNow(() -> {
            snapshotCapturer.reset();
        });

        // Cached hash and resource ids belong to the executor. They are cleared there, after any
        // snapshot already submitted, so the next capture is always sent in full.
        executor.submit(() -> {
            hasLastHash = false;
            lastHash = 0;
            resourceIds.clear();
        });

        // The processor and pixel buffers are also reset on the executor, so a snapshot already
        // queued finishes with them before they are cleared.
        if (bitmapProcessor != null) {
            executor.submit(() ->
                    ErrorUtil.safeCallVoid(() -> {
                        bitmapProcessor.reset();
                        if (pixelBufferPool != null) {
                            pixelBufferPool.clear();
                        }
                    })
            );
        }
    }

    @Override
    public void setLastActiveTime(long lastActiveTime) {
        debouncer.setLastActiveTime(lastActiveTime);
    }

    /**
     * webpSizeBytes is null when the bitmap was never encoded, as on the total-limit path, and the
     * encoded size is left unset.
     */
    static lr.mobile.Images.ImageNonCaptureEvent.ImageInfo buildBitmapResource(int id, Bitmap bitmap, Integer webpSizeBytes) {
        lr.mobile.Images.ImageNonCaptureEvent.ImageInfo.Builder bitmapResource =
                lr.mobile.Images.ImageNonCaptureEvent.ImageInfo.newBuilder()
                .setId(id)
                .setByteCount(bitmap.getByteCount());

        if (webpSizeBytes != null) {
            bitmapResource.setEncodedSize(webpSizeBytes);
        }
        return bitmapResource.build();
    }
}
