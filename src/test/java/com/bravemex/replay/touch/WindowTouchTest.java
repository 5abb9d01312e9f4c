/*
 * Drives touches through a Robolectric Activity's decor view and checks the TouchEvent messages
 * CanvasReplay records. Down and up become events while a move does not. Coordinates are raw
 * screen positions divided by the display size. Each event carries a path of view ids and class
 * names from the decor view to the touched view, and a touch also brings a fresh capture. The
 * second test redacts the TextView and shows its touches are dropped unless
 * captureRedactedViewTouches is set, while touches in the surrounding padding are kept. start()
 * builds a fresh replay on each call, and all of them are kept so @After stops them.
 */
package com.bravemex.replay.touch;

import static com.bravemex.replay.ReplayTestSupport.idleFor;
import static com.bravemex.replay.ReplayTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.core.Configuration;
import com.bravemex.core.EventType;
import com.bravemex.replay.CanvasReplay;
import com.bravemex.replay.ReplayTestSupport.Events;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lr.android.Android.TouchEvent;

@RunWith(RobolectricTestRunner.class)
public class WindowTouchTest {
    /**
     * The second test calls start() twice, and each replay it makes must be stopped.
     */
    private final List<CanvasReplay> replays = new ArrayList<>();
    private Events events;
    private CanvasReplay replay;
    private Activity activity;
    private TextView text;

    @After
    public void stopReplays() {
        replays.forEach(CanvasReplay::stop);
    }

    /** A caller's CanvasReplay on an Activity holding a padded TextView, after its first capture. */
    private void start(boolean captureRedactedViewTouches) {
        Configuration config = new Configuration("app", "http://127.0.0.1:9");
        config.setCaptureRedactedViewTouches(captureRedactedViewTouches);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new Events();
        replay = new CanvasReplay(config, events, activity, new HashMap<>(), null);
        replays.add(replay);
        replay.appInForeground();
        replay.start();
        LinearLayout layout = new LinearLayout(activity);
        // Padding of 30 left and 40 top moves the text off the screen origin and leaves layout
        // space beside it.
        layout.setPadding(30, 40, 0, 0);
        text = new TextView(activity);
        text.setText("Tap here");
        layout.addView(text);
        activity.setContentView(layout);
        // Returns only once a first capture has been recorded.
        idleUntil(() -> !events.captures().isEmpty(), 10_000);
    }

    /** As the system delivers it: to the decor view, which hands it to the window's callback. */
    private float[] touch(int action, int dx, int dy) {
        int[] at = new int[2];
        // Offsets are from the TextView's top-left on screen, so (5, 5) lands inside it and (-5,
        // 5) in the padding to its left.
        text.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + dx, at[1] + dy, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // Raw coordinates, read back for comparison with the normalized ones.
        return new float[]{event.getRawX(), event.getRawY()};
    }

    private List<TouchEvent> touches() {
        return events.messages(EventType.TouchEvent);
    }

    @Test
    public void downAndUpBecomeTouchEventsWithPathToTouchedViewAndBringCapture() {
        start(false);
        // Runs the looper for 300 ms so earlier capture work finishes before the events are
        // cleared.
        idleFor(300);
        replay.reset(); // the next capture is sent even if unchanged
        events.all.clear();

        float[] down = touch(MotionEvent.ACTION_DOWN, 5, 5);
        // This move should produce no TouchEvent.
        touch(MotionEvent.ACTION_MOVE, 6, 6);
        touch(MotionEvent.ACTION_UP, 5, 5);
        idleUntil(() -> !events.captures().isEmpty(), 10_000);

        List<TouchEvent> touches = touches();
        // Two events for three dispatched: down and up only.
        assertEquals(2, touches.size());
        assertEquals(MotionEvent.ACTION_DOWN, touches.get(0).getAction());
        assertEquals(MotionEvent.ACTION_UP, touches.get(1).getAction());
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        // The padding puts the touch past 30 and 40.
        assertTrue(down[0] > 30 && down[1] > 40);
        // X and Y are fractions of the screen, raw pixels over width and height pixels, within
        // 1e-6.
        assertEquals(down[0] / screen.widthPixels, touches.get(0).getX(), 1e-6);
        assertEquals(down[1] / screen.heightPixels, touches.get(0).getY(), 1e-6);
        List<TouchEvent.PathNode> path = touches.get(0).getPathList();
        View decor = activity.getWindow().getDecorView();
        // The path starts at the decor view, named by the replay's view id and its runtime class
        // name.
        assertEquals(replay.getViewId(decor), path.get(0).getId());
        assertEquals(decor.getClass().getName(), path.get(0).getClassName());
        TouchEvent.PathNode last = path.get(path.size() - 1);
        assertEquals(replay.getViewId(text), last.getId());
        assertEquals(TextView.class.getName(), last.getClassName());
        // Up carries the same path as down.
        assertEquals(path, touches.get(1).getPathList());
    }

    @Test
    public void touchOnRedactedViewIsDroppedUnlessCaptureRedactedViewTouches() {
        start(false);
        replay.redactView(new WeakReference<>(text));
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0, touches().size());
        touch(MotionEvent.ACTION_DOWN, -5, 5); // beside it, in the layout's padding: kept
        assertEquals(1, touches().size());
        // The kept touch's path ends at the LinearLayout, since the point hits no child.
        assertEquals(LinearLayout.class.getName(), touches().get(0)
                .getPath(touches().get(0).getPathCount() - 1).getClassName());

        // A second replay with its own Events, so touches() now reads only its events; the first
        // replay is stopped in @After.
        start(true);
        replay.redactView(new WeakReference<>(text));
        // With the flag on, the same touch is kept and its path ends at the redacted TextView.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(1, touches().size());
        List<TouchEvent.PathNode> path = touches().get(0).getPathList();
        assertEquals(replay.getViewId(text), path.get(path.size() - 1).getId());
    }
}
