package com.bravemex.replay;

import android.graphics.Matrix;
import android.graphics.Point;

import com.bravemex.RedactionMode;
import com.bravemex.replay.canvas.CanvasRendering;
import com.bravemex.replay.touch.TouchNode;

import java.util.ArrayList;
import java.util.List;

/**
 * One captured view: its place, transform, clip and rendering, and its captured children in
 * drawing order.
 */
public class CanvasNode {
    public final int mobileId;
    public final String viewClassName;
    /**
     * Relative to the parent node; for a window root, its place on screen.
     */
    public final int left;
    public final int top;
    public final float elevation;
    public final float alpha;
    public final float transitionAlpha;
    public final int width;
    public final int height;
    public final int scrollX;
    public final int scrollY;
    public final float[] radii;
    public final boolean clipToBounds;
    /**
     * Null or the identity when the view has no transform.
     */
    public final Matrix matrix;
    public final RedactionMode redactionMode;
    public final TouchNode touchNode;
    /**
     * Null for the synthetic screen root.
     */
    public final CanvasRendering canvasRendering;
    /**
     * The view's place on screen.
     */
    public final Point position;
    public final List<CanvasNode> children = new ArrayList<>();

    public CanvasNode(int mobileId, String viewClassName, int left, int top, float elevation,
                      float alpha, float transitionAlpha, int width, int height, int scrollX,
                      int scrollY, float[] radii, boolean clipToBounds, Matrix matrix,
                      RedactionMode redactionMode, TouchNode touchNode,
                      CanvasRendering canvasRendering, Point position) {
        this.mobileId = mobileId;
        this.viewClassName = viewClassName;
        this.left = left;
        this.top = top;
        this.elevation = elevation;
        this.alpha = alpha;
        this.transitionAlpha = transitionAlpha;
        this.width = width;
        this.height = height;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.radii = radii;
        this.clipToBounds = clipToBounds;
        this.matrix = matrix;
        this.redactionMode = redactionMode;
        this.touchNode = touchNode;
        this.canvasRendering = canvasRendering;
        this.position = position;
    }

    public void addChild(CanvasNode child) {
        children.add(child);
    }
}
