/*
 * Records presses and releases on one window as TouchEvents: onTouchEvent filters the action, asks
 * the path builder for the views from the decor view down to the touched one, and may drop the
 * touch by that view's redaction mode. It then scales the point to the screen, copies the path
 * nodes and hands the event to the EventAdder.
 */
package com.bravemex.replay.touch;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.Window;

import com.bravemex.RedactionMode;
import com.bravemex.core.EventAdder;
import com.bravemex.core.EventType;
import com.bravemex.core.util.Clock;
import com.bravemex.replay.caching.ViewCache;

import lr.android.Android;

/**
 * Turns a window's touches into TouchEvents.
 */
public class WindowTouchListener {
    private final EventAdder eventAdder;
    private final ViewCache viewCache;
    private final Window window;
    private final Point screenSize;
    private final ViewTouchPathHierarchyBuilder pathBuilder;
    /**
     * When true, touches on Block views are still recorded, with their path up to the blocking
     * view.
     */
    private final boolean captureRedactedViewTouches;

    public WindowTouchListener(EventAdder eventAdder, ViewCache viewCache, Window window,
                               Point screenSize, ViewTouchPathHierarchyBuilder pathBuilder,
                               boolean captureRedactedViewTouches) {
        this.eventAdder = eventAdder;
        this.viewCache = viewCache;
        this.window = window;
        this.screenSize = screenSize;
        this.pathBuilder = pathBuilder;
        this.captureRedactedViewTouches = captureRedactedViewTouches;
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are recorded, as fractions of the screen size. A touch on a
     * view in Block mode is dropped unless captureRedactedViewTouches is set.
     */
    public void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return;
        }
        // The walk starts at the decor view, so it covers the whole window, and it takes raw
        // screen coordinates to match getLocationOnScreen in the builder.
        ViewTouchPathHierarchyBuilder.TouchPath path =
                pathBuilder.build(window.getDecorView(), event.getRawX(), event.getRawY());
        if (path.redactionMode == RedactionMode.Block && !captureRedactedViewTouches) {
            return;
        }

        // Raw pixels become fractions of the screen, computed in float: rawX 540 on a 1080-wide
        // screen gives 0.5.
        Android.TouchEvent.Builder touchEvent = Android.TouchEvent.newBuilder()
                .setAction(action)
                .setX(event.getRawX() / screenSize.x)
                .setY(event.getRawY() / screenSize.y);
        // Nodes are copied root first, in the order the builder found them.
        for (TouchNode node : path.nodes) {
            touchEvent.addPath(Android.TouchEvent.PathNode.newBuilder()
                    .setId(node.id)
                    .setClassName(node.className));
        }
        eventAdder.addEvent(EventType.TouchEvent, touchEvent, Clock.now());
    }
}
