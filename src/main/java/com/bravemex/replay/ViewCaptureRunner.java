package com.bravemex.replay;

import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.bravemex.RedactionMode;
import com.bravemex.core.EventAdder;
import com.bravemex.replay.caching.ViewCache;
import com.bravemex.replay.canvas.CanvasRendering;
import com.bravemex.replay.canvas.CanvasRenderingStatus;
import com.bravemex.replay.support.Result;
import com.bravemex.replay.support.ViewUtil;
import com.bravemex.replay.touch.TouchNode;

/**
 * Builds the CanvasNode tree of one window on the main thread, depth first, children in index
 * order.
 */
public class ViewCaptureRunner {
    /**
     * The capture ran past its threshold. node is the root of the tree built so far.
     */
    public static class CaptureTimeoutException extends Exception {
        public final CanvasNode node;

        public CaptureTimeoutException(CanvasNode node) {
            super("View capture timed out");
            this.node = node;
        }
    }

    private final EventAdder eventAdder;
    private final ViewCache viewCache;
    private final long timeoutThresholdMs;

    public ViewCaptureRunner(EventAdder eventAdder, ViewCache viewCache, long timeoutThresholdMs) {
        this.eventAdder = eventAdder;
        this.viewCache = viewCache;
        this.timeoutThresholdMs = timeoutThresholdMs;
    }

    /**
     * Succeeds with the root's CanvasNode. The threshold is checked after each node is added, so a
     * timeout always carries at least the root; a threshold of 0 always times out.
     */
    public Result<CanvasNode> capture(View root, Rect screenBounds) {
        long startNs = System.nanoTime();
        try {
            RedactionMode mode = viewCache.getRedactionModeForView(viewCache.getDefaultRedactionMode(), root);
            int id = viewCache.getMappedId(root);
            CanvasRenderingStatus status = viewCache.getAndroidCanvasRendering((ViewGroup) root, id, mode);
            // A rendering made anew means the root changed, so every descendant is checked too.
            boolean rootDirty = !status.reused;

            CanvasNode rootNode = createNode(root, id, mode, status.rendering, true, true);
            checkTimeout(startNs, rootNode);
            captureChildren(root, rootNode, rootNode, screenBounds, rootDirty, startNs);
            return Result.success(rootNode);
        } catch (Throwable t) {
            return Result.failure(t);
        }
    }

    public void reset() {
        viewCache.reset();
    }

    /**
     * Children of a Block view are not captured.
     */
    private void captureChildren(View view, CanvasNode node, CanvasNode rootNode, Rect screenBounds,
                                 boolean rootDirty, long startNs) throws CaptureTimeoutException {
        if (!(view instanceof ViewGroup) || node.redactionMode == RedactionMode.Block) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!ViewUtil.shouldCaptureView(child, screenBounds)) {
                continue;
            }
            RedactionMode mode = viewCache.getRedactionModeForView(node.redactionMode, child);
            int id = viewCache.getMappedId(child);
            CanvasRenderingStatus status = viewCache.getAndroidCanvasRendering(child, id, mode, rootDirty);
            // A parent that clips its children clips each one to its bounds; a view that clips to
            // its outline clips itself.
            boolean clipToBounds = group.getClipChildren() || child.getClipToOutline();
            CanvasNode childNode = createNode(child, id, mode, status.rendering, clipToBounds, false);
            node.addChild(childNode);
            checkTimeout(startNs, rootNode);
            captureChildren(child, childNode, rootNode, screenBounds, rootDirty, startNs);
        }
    }

    private void checkTimeout(long startNs, CanvasNode rootNode) throws CaptureTimeoutException {
        long elapsedMs = (System.nanoTime() - startNs) / 1_000_000;
        if (elapsedMs >= timeoutThresholdMs) {
            throw new CaptureTimeoutException(rootNode);
        }
    }

    /**
     * left and top are relative to the parent; a root's are its place on screen.
     */
    private CanvasNode createNode(View view, int id, RedactionMode mode, CanvasRendering rendering,
                                  boolean clipToBounds, boolean isRoot) {
        String className = view.getClass().getName();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new CanvasNode(
                id,
                className,
                isRoot ? location[0] : view.getLeft(),
                isRoot ? location[1] : view.getTop(),
                view.getZ(),
                view.getAlpha(), view.getTransitionAlpha(),
                view.getWidth(), view.getHeight(),
                view.getScrollX(), view.getScrollY(),
                getRadii(view),
                clipToBounds,
                // A copy, since the view's own matrix changes with it and the node is written later
                // on another thread.
                new Matrix(view.getMatrix()),
                mode,
                new TouchNode(id, className),
                rendering,
                new Point(location[0], location[1])
        );
    }

    /**
     * The corner radius of a round-rect outline when the view clips to its outline, else 0.
     */
    private static float[] getRadii(View view) {
        ViewOutlineProvider provider = view.getOutlineProvider();
        if (view.getClipToOutline() && provider != null) {
            Outline outline = new Outline();
            provider.getOutline(view, outline);
            if (outline.getRect(new Rect())) {
                return new float[]{outline.getRadius()};
            }
        }
        return new float[]{0f};
    }
}
