package com.bravemex.replay.canvas;

/**
 * A view's rendering, and whether it was reused from the cache rather than recorded anew.
 */
public class CanvasRenderingStatus {
    public final CanvasRendering rendering;
    public final boolean reused;

    public CanvasRenderingStatus(CanvasRendering rendering, boolean reused) {
        this.rendering = rendering;
        this.reused = reused;
    }
}
