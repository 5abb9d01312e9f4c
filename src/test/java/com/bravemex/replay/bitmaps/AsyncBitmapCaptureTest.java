/*
 * Checks under Robolectric that CanvasReplay with async image upload reports bitmaps by content
 * hash. Each drawn bitmap gets an id in the capture, ResourceInitializationEvent maps ids to a
 * 64-hex-digit hash, and the first-seen callback fires once per hash. The callback records the
 * hash only when its bytes start with a RIFF...WEBP header. The test then resets the replay to
 * show first-seen fires again. Last, it adds an oversized bitmap to show that it is reported as an
 * ImageNonCaptureEvent without reaching the callback. One Events and one callback list carry state
 * across these phases, so their order matters.
 */
package com.bravemex.replay.bitmaps;

import static com.bravemex.replay.ReplayTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravemex.core.Configuration;
import com.bravemex.core.EventType;
import com.bravemex.replay.CanvasReplay;
import com.bravemex.replay.ReplayTestSupport.Events;
import com.bravemex.replay.protobuf.OperationType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import lr.android.Android.ResourceInitializationEvent;
import lr.mobile.Images.ImageNonCaptureEvent;

@RunWith(RobolectricTestRunner.class)
public class AsyncBitmapCaptureTest {
    private final Events events = new Events();
    private final List<String> firstSeen = new CopyOnWriteArrayList<>();
    private CanvasReplay replay;

    @After
    public void stopReplay() {
        replay.stop();
    }

    @Test
    public void imagesAreSentAsHashesAndFirstSeenOncePerHashUntilReset() {
        Configuration config = new Configuration("app", "http://127.0.0.1:9");
        config.setEnableAsyncImageUpload(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        replay = new CanvasReplay(config, events, activity, new HashMap<>(), null, (hash, webp) -> {
            // Bytes 0-11 of a WebP file are "RIFF", a 4-byte size, then "WEBP"; anything else is
            // recorded as "not webp", so a format change fails the list equality below.
            String header = new String(webp, 0, 12, StandardCharsets.US_ASCII);
            firstSeen.add(header.startsWith("RIFF") && header.endsWith("WEBP") ? hash : "not webp");
        });
        replay.appInForeground();
        replay.start();

        // Two ImageViews showing one mutable bitmap: two captures, two ids, one hash.
        Bitmap pixels = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        pixels.eraseColor(Color.RED);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(image(activity, pixels));
        layout.addView(image(activity, pixels));
        activity.setContentView(layout);
        // Waits until DRAW_BITMAP operations across all captures carry two distinct bitmap ids.
        idleUntil(() -> drawnIds().size() == 2, 10_000);

        Map<Integer, String> hashes = new HashMap<>();
        // Collects id-to-hash pairs from every resource event; a later event for the same id
        // overwrites the earlier one.
        events.<ResourceInitializationEvent>messages(EventType.ResourceInitializationEvent)
                .forEach(e -> e.getResources().getImagesMap().forEach((id, r) -> hashes.put(id, r.getHash())));
        assertEquals(drawnIds(), hashes.keySet());
        String hash = hashes.values().iterator().next();
        // The hash must be exactly 64 lowercase hex digits, and the hash itself serves as the
        // failure message.
        assertTrue(hash, hash.matches("[0-9a-f]{64}"));
        // Both ids share one hash because both views show the same pixels, and the callback fired
        // just once for it.
        assertEquals(Set.of(hash), Set.copyOf(hashes.values()));
        assertEquals(List.of(hash), firstSeen);

        // After reset() the same picture is first seen again.
        replay.reset();
        // A third view with the same bitmap after reset() brings a second callback with the same
        // hash.
        layout.addView(image(activity, pixels));
        idleUntil(() -> firstSeen.size() == 2, 10_000);
        assertEquals(List.of(hash, hash), firstSeen);

        // A bitmap over MAX_BITMAP_BYTES (3000 x 3000 x 4 = 36,000,000) is left out and reported.
        layout.addView(image(activity, Bitmap.createBitmap(3000, 3000, Bitmap.Config.ARGB_8888)));
        // The event carries the reason single and the bitmap's byte count, and firstSeen still
        // holds only its two earlier entries, so the large image never reached the callback.
        idleUntil(() -> !events.of(EventType.ImageNonCaptureEvent).isEmpty(), 10_000);
        ImageNonCaptureEvent skipped =
                events.<ImageNonCaptureEvent>messages(EventType.ImageNonCaptureEvent).get(0);
        assertEquals(ImageNonCaptureEvent.Reason.single, skipped.getReason());
        assertEquals(36_000_000, skipped.getImages(0).getByteCount());
        assertEquals(List.of(hash, hash), firstSeen);
    }

    private Set<Integer> drawnIds() {
        // Distinct bitmap ids over every DRAW_BITMAP operation in every recorded capture, so
        // repeated captures leave the set unchanged.
        return events.captures().stream().flatMap(List::stream)
                .filter(op -> op.type == OperationType.DRAW_BITMAP).map(op -> op.bitmapId)
                .collect(Collectors.toSet());
    }

    private static ImageView image(Activity activity, Bitmap bitmap) {
        ImageView view = new ImageView(activity);
        view.setImageBitmap(bitmap);
        // A fixed 40 x 20 px size gives each view nonzero bounds in the layout.
        view.setLayoutParams(new LinearLayout.LayoutParams(40, 20));
        return view;
    }
}
