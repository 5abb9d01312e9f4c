/*
 * Drives CanvasReplay end to end under Robolectric against a live image upload server. An inline
 * EventAdder records which event types arrive and which image hashes the resource events name. The
 * test shows a text and an image, waits for a FlatViewCapture, then dispatches a press and release
 * on the text. It then polls the server until each named image can be fetched, and idleUntil both
 * runs the main looper and sleeps between checks.
 */
package com.bravemex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.core.Configuration;
import com.bravemex.core.EventAdder;
import com.bravemex.core.EventType;
import com.bravemex.replay.CanvasReplay;
import com.bravemex.replay.imageupload.ImageUploadManager;
import com.bravemex.replay.imageupload.ImageUploadManagerFactory;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import lr.android.Android;

/**
 * The caller's part, as the SDK core plays it: settings, an EventAdder, the image upload manager
 * and CanvasReplay on an Activity, then a layout change and a touch. Run against
 * stubs/ImageUploadServer.java with the README's command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayExample {
    @Test
    public void run() throws Exception {
        // Set by the command that runs this example; if the property is missing the value is null.
        String serverURL = System.getProperty("serverURL");
        Configuration configuration = new Configuration("example-app", serverURL);
        // Turns on asynchronous image upload, the route by which the images are expected to reach
        // the server that the end of the test polls.
        configuration.setEnableAsyncImageUpload(true);

        // Concurrent sets, because the polling lambdas read them while events may be added from
        // other threads.
        Set<EventType> added = ConcurrentHashMap.newKeySet();
        Set<String> imageHashes = ConcurrentHashMap.newKeySet();
        EventAdder eventAdder = new EventAdder() {
            @Override
            public void addEvent(EventType eventType, MessageLite.Builder event) {
                // An event without a timestamp is passed on with timestamp 0.
                addEvent(eventType, event, 0);
            }

            @Override
            public void addEvent(EventType eventType, MessageLite.Builder event, long timestamp) {
                // The builder is built here so a resource event's images can be read before the
                // message goes on as bytes.
                MessageLite message = event.build();
                // Each image in a resource event adds its hash to the set the test later fetches
                // from the server.
                if (message instanceof Android.ResourceInitializationEvent) {
                    ((Android.ResourceInitializationEvent) message).getResources().getImagesMap()
                            .values().forEach(image -> imageHashes.add(image.getHash()));
                }
                addEvent(eventType, message.toByteString(), timestamp);
            }

            @Override
            public void addEvent(EventType eventType, ByteString event, long timestamp) {
                System.out.println("event " + eventType + ": " + event.size() + " bytes");
                // Only the type is kept, which is all the wait conditions below need.
                added.add(eventType);
            }
        };

        // setup() takes the activity through create, start and resume, so it has a window for the
        // replay to watch.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageUploadManager uploadManager = new ImageUploadManagerFactory(configuration, activity.getFilesDir())
                .buildUploadManager(eventAdder, () -> System.out.println("no images pending"));
        CanvasReplay replay = new CanvasReplay(configuration, eventAdder, activity, new HashMap<>(), null, uploadManager);
        // The app is marked in the foreground before start; CanvasReplayTest shows that no capture
        // is sent while in the background.
        replay.appInForeground();
        replay.start();

        LinearLayout layout = new LinearLayout(activity);
        TextView text = new TextView(activity);
        text.setText("Hello, replay");
        ImageView image = new ImageView(activity);
        // A solid 48x48 bitmap gives the capture one image resource, whose hash the test then
        // looks for on the server.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        image.setImageBitmap(bitmap);
        layout.addView(text);
        layout.addView(image);
        activity.setContentView(layout);
        // Waits for the first capture, so the touch below lands on views the capture has already
        // named.
        idleUntil(() -> added.contains(EventType.FlatViewCapture));

        int[] location = new int[2];
        // Screen position of the text; the touch goes 5 px in from its top-left corner, so a text
        // at (0, 63) is touched at (5, 68).
        text.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share the same time and point; the last argument is a metaState of 0.
            MotionEvent touch = MotionEvent.obtain(now, now, action, location[0] + 5, location[1] + 5, 0);
            // Dispatched through the decor view, the way a touch on the window arrives.
            activity.getWindow().getDecorView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        // Requires a non-empty set because allMatch on an empty stream is true, which would end
        // the wait before any image was known.
        idleUntil(() -> added.contains(EventType.TouchEvent) && !imageHashes.isEmpty()
                && imageHashes.stream().allMatch(hash -> fetchImage(serverURL, hash) != null));
        replay.stop();

        // Prints bytes 0 to 3 and 8 to 11 of each image, where CanvasReplayTest expects RIFF and
        // WEBP for an encoded image.
        for (String hash : imageHashes) {
            byte[] bytes = fetchImage(serverURL, hash);
            System.out.println("the server has image " + hash + ": " + bytes.length + " bytes, "
                    + new String(bytes, 0, 4, StandardCharsets.US_ASCII) + "...."
                    + new String(bytes, 8, 4, StandardCharsets.US_ASCII));
        }
    }

    /**
     * The bytes that the server keeps under the hash, or null while it has none.
     */
    private static byte[] fetchImage(String serverURL, String hash) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverURL + "/images/" + hash).openConnection();
            // Any status other than 200 means the image is not there yet, so the wait keeps
            // polling.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream body = connection.getInputStream()) {
                return body.readAllBytes();
            }
        } catch (IOException e) {
            // Wrapped unchecked so the call fits inside a BooleanSupplier; a network error ends
            // the wait with that error instead of timing out.
            throw new UncheckedIOException(e);
        }
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after 10 seconds by wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the replay");
            }
            // Runs the tasks queued on the main looper, which under Robolectric don't run by
            // themselves while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives other threads and the server time to make progress between
            // checks.
            Thread.sleep(20);
        }
    }
}
