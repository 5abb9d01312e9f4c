package com.bravemex.replay.touch;

import android.view.View;
import android.view.ViewGroup;

import com.bravemex.RedactionMode;
import com.bravemex.replay.caching.ViewCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the views under a touch, from a window's root down to the touched view.
 */
public class ViewTouchPathHierarchyBuilder {
    /**
     * The path, root first, and the touched view's redaction mode.
     */
    public static class TouchPath {
        public final List<TouchNode> nodes;
        public final RedactionMode redactionMode;

        public TouchPath(List<TouchNode> nodes, RedactionMode redactionMode) {
            this.nodes = nodes;
            this.redactionMode = redactionMode;
        }
    }

    private final ViewCache viewCache;

    public ViewTouchPathHierarchyBuilder(ViewCache viewCache) {
        this.viewCache = viewCache;
    }

    /**
     * At each ViewGroup the path goes to the last visible child whose on-screen rectangle holds the
     * raw point. Each view's mode is resolved from its parent's. The path stops at a Block view,
     * as the capture does, so it names only views that a capture holds.
     */
    public TouchPath build(View root, float rawX, float rawY) {
        List<TouchNode> nodes = new ArrayList<>();
        View view = root;
        RedactionMode mode = viewCache.getRedactionModeForView(viewCache.getDefaultRedactionMode(), root);
        while (view != null) {
            nodes.add(new TouchNode(viewCache.getMappedId(view), view.getClass().getName()));
            if (!(view instanceof ViewGroup) || mode == RedactionMode.Block) {
                break;
            }
            View child = findTouchedChild((ViewGroup) view, rawX, rawY);
            if (child != null) {
                mode = viewCache.getRedactionModeForView(mode, child);
            }
            view = child;
        }
        return new TouchPath(Collections.unmodifiableList(nodes), mode);
    }

    private static View findTouchedChild(ViewGroup group, float rawX, float rawY) {
        int[] location = new int[2];
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getLocationOnScreen(location);
            if (rawX >= location[0] && rawX < location[0] + child.getWidth()
                    && rawY >= location[1] && rawY < location[1] + child.getHeight()) {
                return child;
            }
        }
        return null;
    }
}
