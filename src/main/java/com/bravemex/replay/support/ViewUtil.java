package com.bravemex.replay.support;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class ViewUtil {
    public interface Action {
        void call();
    }

    public static Stream<View> childrenStream(ViewGroup view) {
        // This is a sequential stream; each traversal walks the children with a new
        // ChildViewIterator.
        return StreamSupport.stream(((Iterable<View>) () -> new ChildViewIterator(view)).spliterator(), false);
    }

    /**
     * Takes advantage of onAttachStateChangeListener to call the action immediately if attached,
     * or register a listener to perform the action once the view is attached
     *
     * @param view the view to act on
     * @param action the action to take
     */
    public static void doOnAttach(View view, Action action) {
        if (view.isAttachedToWindow()) {
            action.call();
        } else {
            view.addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Removing the listener before the action means it fires only once, on the
                        // first attach.
                        view.removeOnAttachStateChangeListener(this);
                        action.call();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) { }
                }
            );
        }
    }

    /**
     * Takes advantage of onAttachStateChangeListener to call the action immediately if detached,
     * or register a listener to perform the action once the view is detached
     *
     * @param view the view to act on
     * @param action the action to take
     */
    public static void doOnDetach(View view, Action action) {
        if (!view.isAttachedToWindow()) {
            action.call();
        } else {
            view.addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Removing the listener before the action means it fires only once, on the
                        // first detach.
                        view.removeOnAttachStateChangeListener(this);
                        action.call();
                    }

                    @Override
                    public void onViewAttachedToWindow(View v) { }
                }
            );
        }
    }

    /**
     * True for any explicit layer, hardware or software. False only for LAYER_TYPE_NONE.
     */
    public static boolean isAccelerated(View v) {
        int layerType = v.getLayerType();
        return layerType == View.LAYER_TYPE_HARDWARE || layerType == View.LAYER_TYPE_SOFTWARE;
    }

    public static boolean shouldCaptureView(View view, Rect rootRect) {
        // location is in screen coordinates, so rootRect must be in screen coordinates as well.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Rect.intersects is strict, so a view that only touches the edge of rootRect does not
        // count as intersecting.
        boolean viewRectIntersectsRootView = rootRect.intersects(
            location[0],
            location[1],
            location[0] + view.getWidth(),
            location[1] + view.getHeight()
        );

        // A view is captured only if it is attached, visible, non-empty, above 0.001 alpha, not a
        // ViewStub, and on screen within rootRect.
        return view.isAttachedToWindow()
            && view.getVisibility() == View.VISIBLE
            && view.getWidth() > 0
            && view.getHeight() > 0
            && view.getAlpha() > 0.001
            && !(view instanceof ViewStub)
            && viewRectIntersectsRootView;
    }
}
