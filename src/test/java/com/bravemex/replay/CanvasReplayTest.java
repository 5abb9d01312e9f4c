/*
 * Tests CanvasReplay under Robolectric by putting views into an Activity, changing them and
 * reading the FlatViewCapture operations that the Events recorder collects. Waits go through
 * settle(), which reaches the replay's debouncer and executor by reflection, so captures are
 * counted only when none is pending. capture() and assertNoCapture() compare that count before and
 * after a change. ops() cuts one view's operations out of a capture by its mapped id, and texts()
 * and bitmapId() read from those. tearDown stops any replay a test started.
 */
package com.bravemex.replay;

import static com.bravemex.replay.CanvasReplayConfiguration.MAX_TIMEOUT_RETRIES;
import static com.bravemex.replay.CanvasReplayConfiguration.SINGLE_BITMAP_CAPTURE_LIMIT;
import static com.bravemex.replay.ReplayTestSupport.idleUntil;
import static com.bravemex.replay.protobuf.OperationType.CLOSE_VIEW;
import static com.bravemex.replay.protobuf.OperationType.DRAW_BITMAP;
import static com.bravemex.replay.protobuf.OperationType.DRAW_TEXT;
import static com.bravemex.replay.protobuf.OperationType.OPEN_VIEW;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.core.BraveMex;
import com.bravemex.core.Configuration;
import com.bravemex.core.EventType;
import com.bravemex.core.filter.FilterManager;
import com.bravemex.replay.ReplayTestSupport.Events;
import com.bravemex.replay.ReplayTestSupport.Op;
import com.bravemex.replay.bitmaps.CachingBitmapRecorder;
import com.bravemex.replay.support.MainTaskDebouncer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lr.android.Android.ResourceInitializationEvent;
import lr.mobile.Images.ImageNonCaptureEvent;

@RunWith(RobolectricTestRunner.class)
public class CanvasReplayTest {
    /**
     * Milliseconds allowed for each wait in these tests.
     */
    private static final long WAIT = 10_000;
    private final Events events = new Events();
    /**
     * A loopback address on port 1; the tests read what was sent from the Events recorder.
     */
    private final Configuration config = new Configuration("app", "http://127.0.0.1:1");
    /**
     * Null unless a test sets it before start(), which passes it to the replay.
     */
    private FilterManager filters;
    /**
     * Stays null in tests that never call start(), which tearDown checks for.
     */
    private CanvasReplay replay;
    private Activity activity;
    private LinearLayout root;
    private TextView text;
    private ImageView image;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        text = text("Hello");
        image = new ImageView(activity);
        // An 8x8 bitmap, small enough to be sent inline in the resource event.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        image.setImageBitmap(bitmap);
    }

    @After
    public void tearDown() {
        if (replay != null) {
            replay.stop();
        }
    }

    private TextView text(String value) {
        TextView view = new TextView(activity);
        view.setText(value);
        return view;
    }

    /**
     * Built from the current config and filters, so a test must change either one before calling
     * this.
     */
    private void start() {
        replay = new CanvasReplay(config, events, activity, new HashMap<>(), filters);
        replay.appInForeground();
        replay.start();
    }

    /** Puts the views in the Activity's window and returns the capture that shows them. */
    private List<Op> show(View... views) throws Exception {
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            // Wrapped, so a new text lays the window out.
            root.addView(view, WRAP_CONTENT, WRAP_CONTENT);
        }
        // The first layout of the new content view is what triggers the returned capture.
        return capture(() -> activity.setContentView(root));
    }

    /**
     * Counts captures sent so far, the measure capture() and assertNoCapture() compare.
     */
    private int sent() {
        return events.of(EventType.FlatViewCapture).size();
    }

    /**
     * Runs the main looper until no debounced capture is due (a pre-draw while one is due is
     * dropped), then waits for the executor to process what was captured.
     */
    private void settle() throws Exception {
        // A capture still due could be sent after the count is taken, so the looper runs until
        // none is due.
        idleUntilCaptured();
        ExecutorService executor = (ExecutorService) field("executor");
        if (executor.isShutdown()) {
            // stop() ends the executor once what was queued has run.
            assertTrue(executor.awaitTermination(WAIT, TimeUnit.MILLISECONDS));
        } else {
            // Waits on an empty task submitted after whatever the capture queued on the executor.
            executor.submit(() -> { }).get();
        }
    }

    /** Runs the main looper until no debounced capture is due. */
    private void idleUntilCaptured() throws Exception {
        // Reads the debouncer's private scheduled flag, which is false once no capture is due.
        Field due = MainTaskDebouncer.class.getDeclaredField("scheduled");
        due.setAccessible(true);
        AtomicBoolean scheduled = (AtomicBoolean) due.get(field("debouncer"));
        idleUntil(() -> !scheduled.get(), WAIT);
    }

    /**
     * Reflection ties these helpers to CanvasReplay's private field names; a rename throws
     * NoSuchFieldException.
     */
    private Object field(String name) throws Exception {
        Field field = CanvasReplay.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(replay);
    }

    private List<Op> capture(Runnable change) throws Exception {
        // Settling first keeps captures from earlier changes out of the count taken next.
        settle();
        int count = sent();
        change.run();
        // Waits for at least one new capture and returns the newest one.
        idleUntil(() -> sent() > count, WAIT);
        List<List<Op>> captures = events.captures();
        return captures.get(captures.size() - 1);
    }

    /** The change lays the window out, so a capture is due, and none is sent. */
    private void assertNoCapture(Runnable change) throws Exception {
        settle();
        int count = sent();
        change.run();
        // Waiting for layout makes sure the change reached the window before the second settle and
        // the count.
        idleUntil(() -> !root.isLayoutRequested(), WAIT);
        settle();
        assertEquals(count, sent());
    }

    /** The operations of one view, from its OPEN_VIEW to its CLOSE_VIEW. */
    private List<Op> ops(List<Op> ops, View view) {
        // Keeps the latest OPEN_VIEW index for the view and returns the sublist through the next
        // CLOSE_VIEW: OPEN_VIEW at 3 and CLOSE_VIEW at 6 give indices 3 to 6.
        int id = replay.getViewId(view);
        int open = -1;
        for (int i = 0; i < ops.size(); i++) {
            if (ops.get(i).viewId == id && ops.get(i).type == OPEN_VIEW) {
                open = i;
            } else if (ops.get(i).viewId == id && ops.get(i).type == CLOSE_VIEW) {
                return ops.subList(open, i + 1);
            }
        }
        throw new AssertionError("No view " + id + " in " + ops);
    }

    private static List<String> texts(List<Op> ops) {
        return ops.stream().filter(op -> op.type == DRAW_TEXT).map(op -> op.text)
                .collect(Collectors.toList());
    }

    private static int bitmapId(List<Op> ops) {
        // get() throws when there is no DRAW_BITMAP, failing the test.
        return ops.stream().filter(op -> op.type == DRAW_BITMAP).findFirst().get().bitmapId;
    }

    @Test
    public void capturesWindowsUntilStopped() throws Exception {
        start();
        List<Op> ops = show(text, image);
        // A view's OPEN_VIEW carries its class name as its text.
        assertEquals("android.widget.TextView", ops(ops, text).get(0).text);
        assertEquals(List.of("Hello"), texts(ops(ops, text)));
        assertEquals("android.widget.ImageView", ops(ops, image).get(0).text);
        assertTrue(bitmapId(ops(ops, image)) > 0);

        // A layout with nothing changed sends no capture.
        assertNoCapture(root::requestLayout);

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(text("In a dialog"));
        // The dialog adds a second window, and its capture holds the texts of both windows.
        ops = capture(dialog::show);
        assertTrue(texts(ops).containsAll(List.of("Hello", "In a dialog")));

        replay.stop();
        // After stop, a change that lays out the window sends nothing.
        assertNoCapture(() -> text.setText("Stopped"));
    }

    @Test
    public void pauseRequestResumeBackgroundAndReset() throws Exception {
        start();
        show(text, image);
        replay.pause();
        assertNoCapture(() -> text.setText("Paused"));
        // A requested capture is sent on the next layout even while paused.
        replay.captureScreen();
        assertTrue(texts(capture(root::requestLayout)).contains("Paused"));
        replay.resume();
        assertTrue(texts(capture(() -> text.setText("Resumed"))).contains("Resumed"));

        // In the background a change sends nothing, and returning to the foreground captures
        // again.
        replay.appInBackground();
        assertNoCapture(() -> text.setText("Background"));
        replay.appInForeground();
        List<Op> before = capture(() -> text.setText("Foreground"));

        int images = events.of(EventType.ResourceInitializationEvent).size();
        // After reset the next capture is sent in full: the same operations as before, plus one
        // new resource event for the images.
        replay.reset();
        assertEquals(before.toString(), capture(root::requestLayout).toString());
        assertEquals(images + 1, events.of(EventType.ResourceInitializationEvent).size());
    }

    @Test
    public void resetWhileASnapshotIsQueuedStillSendsTheNextInFull() throws Exception {
        start();
        show(text, image);
        settle();
        // The executor is held, so the snapshot of "Queued" waits there while reset() runs.
        CountDownLatch held = new CountDownLatch(1);
        ((ExecutorService) field("executor")).submit(() -> held.await(5, TimeUnit.SECONDS));
        // The layout and the debounced capture run while the executor is held, so the snapshot is
        // still queued when reset() runs.
        text.setText("Queued");
        idleUntil(() -> !root.isLayoutRequested(), WAIT);
        idleUntilCaptured();
        replay.reset();
        held.countDown();
        // The capture after reset still holds the text that was queued.
        assertTrue(texts(capture(root::requestLayout)).contains("Queued"));
    }

    @Test
    public void resetDropsFrameBitmapsNotYetTaken() {
        CachingBitmapRecorder recorder = new CachingBitmapRecorder(false);
        for (int color : new int[]{Color.RED, Color.BLUE, Color.GREEN}) {
            // Resetting before the third bitmap drops the first two, so the frame holds only the
            // green one, under id 1.
            if (color == Color.GREEN) {
                recorder.reset();
            }
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            recorder.recordBitmap(bitmap);
        }
        Map<Integer, Bitmap> frame = recorder.getBitmapsInFrame();
        assertEquals(Set.of(1), frame.keySet());
        assertEquals(Color.GREEN, frame.get(1).getPixel(0, 0));
    }

    @Test
    public void redactsBlockedSanitizedAndPasswordViews() throws Exception {
        config.setTextSanitizer(BraveMex.SanitizerType.EXCLUDED);
        config.setRedactionTags(List.of("secret"));
        config.setAllowTags(List.of("plain"));
        TextView blocked = text("Blocked one");
        LinearLayout tagged = new LinearLayout(activity);
        tagged.setTag("secret");
        tagged.addView(text("Blocked two"));
        EditText password = new EditText(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText("hunter2");
        TextView allowed = text("Plain one");
        TextView allowTagged = text("Plain two");
        allowTagged.setTag("plain");
        start();
        replay.redactView(new WeakReference<>(blocked));
        replay.allowView(new WeakReference<>(allowed));
        replay.allowView(new WeakReference<>(password));

        List<Op> ops = show(blocked, tagged, text("ab cd"), password, allowed, allowTagged);
        // Blocked views, by call or by tag, keep an OPEN_VIEW with no class name and draw no text.
        for (View view : new View[]{blocked, tagged}) {
            assertNull(ops(ops, view).get(0).text);
            assertEquals(List.of(OPEN_VIEW), ops(ops, view).stream().map(op -> op.type)
                    .filter(type -> type == OPEN_VIEW || type == DRAW_TEXT).collect(Collectors.toList()));
        }
        // The password field draws no text even though allowView named it.
        assertEquals(List.of(), texts(ops(ops, password)));
        assertEquals(List.of("Plain one"), texts(ops(ops, allowed)));
        assertEquals(List.of("Plain two"), texts(ops(ops, allowTagged)));
        // The excluded sanitizer turns each letter into an asterisk and keeps the space, so "ab
        // cd" becomes "** **".
        assertTrue(texts(ops).contains("** **"));
        assertFalse(ops.stream().anyMatch(op -> op.text != null && op.text.startsWith("Blocked")));
    }

    @Test
    public void viewIdsStayTheSameAcrossCaptures() throws Exception {
        start();
        List<Op> first = show(text, image);
        // The same view keeps one id and another view gets a different one; both hold across later
        // captures.
        int id = replay.getViewId(text);
        assertEquals(id, replay.getViewId(text));
        assertNotEquals(id, replay.getViewId(image));
        List<Op> second = capture(() -> text.setText("Changed"));
        assertEquals(id, replay.getViewId(text));
        assertEquals(List.of("Hello"), texts(ops(first, text)));
        assertEquals(List.of("Changed"), texts(ops(second, text)));
        assertEquals("android.widget.TextView", ops(second, text).get(0).text);
    }

    @Test
    public void sendsSmallImagesInlineAndReportsLargeOnes() throws Exception {
        int size = 300;
        // Seeded random pixels compress poorly, so the encoded 300x300 image goes over
        // SINGLE_BITMAP_CAPTURE_LIMIT, and the seed makes that repeatable.
        int[] pixels = new Random(1).ints(size * size).toArray();
        ImageView large = new ImageView(activity);
        large.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        start();
        List<Op> ops = show(image, large);
        int smallId = bitmapId(ops(ops, image));
        int largeId = bitmapId(ops(ops, large));

        ResourceInitializationEvent resources =
                (ResourceInitializationEvent) events.messages(EventType.ResourceInitializationEvent).get(0);
        Map<Integer, ResourceInitializationEvent.ImageResource> inline = resources.getResources().getImagesMap();
        byte[] webp = inline.get(smallId).getData().toByteArray();
        // Checks the WebP file header: RIFF in bytes 0 to 3 and WEBP in bytes 8 to 11.
        assertEquals("RIFF", new String(webp, 0, 4, US_ASCII));
        assertEquals("WEBP", new String(webp, 8, 4, US_ASCII));
        // The large image is left out of the resource event and reported in an
        // ImageNonCaptureEvent with reason single.
        assertFalse(inline.containsKey(largeId));

        ImageNonCaptureEvent tooBig =
                (ImageNonCaptureEvent) events.messages(EventType.ImageNonCaptureEvent).get(0);
        assertEquals(ImageNonCaptureEvent.Reason.single, tooBig.getReason());
        assertEquals(largeId, tooBig.getImages(0).getId());
        assertTrue(tooBig.getImages(0).getEncodedSize() > SINGLE_BITMAP_CAPTURE_LIMIT);
    }

    @Test
    public void marksFiltersOfShownViewsAtCaptureTime() throws Exception {
        // One filter matches a shown class and one names a class never shown.
        filters = new FilterManager(List.of("android.widget.ImageView", "com.example.NeverShown"));
        start();
        show(text, image);
        settle();
        long time = events.of(EventType.FlatViewCapture).get(0).timestamp;
        // The matched filter's time equals the first capture's timestamp.
        assertEquals(Map.of("android.widget.ImageView", time), filters.getMatchTimes());
        assertEquals(Set.of("com.example.NeverShown"), filters.getUnmatchedFilters());
    }

    @Test
    public void timedOutCaptureRetriesThenKeepsPartialTree() throws Exception {
        // A threshold of 0 makes each capture time out.
        config.setViewCaptureTimeoutThreshold(0);
        // Each snapshot processed, sent or not, tests the caller's filters once.
        AtomicInteger processed = new AtomicInteger();
        filters = new FilterManager(List.of("none")) {
            @Override
            public synchronized Set<String> getUnmatchedFilters() {
                processed.incrementAndGet();
                return super.getUnmatchedFilters();
            }
        };
        start();
        List<Op> ops = show(text);
        // The partial tree kept after the timeouts has only the root and the decor view, not the
        // text.
        assertEquals(List.of("lrRoot", "com.android.internal.policy.DecorView"), ops.stream()
                .filter(op -> op.type == OPEN_VIEW).map(op -> op.text).collect(Collectors.toList()));

        // Waits for the first try plus MAX_TIMEOUT_RETRIES retries; the settle and the checks
        // below show no further try ran and only one capture was sent.
        idleUntil(() -> processed.get() == MAX_TIMEOUT_RETRIES + 1, WAIT);
        settle();
        assertEquals(MAX_TIMEOUT_RETRIES + 1, processed.get());
        assertEquals(1, sent());
    }
}
