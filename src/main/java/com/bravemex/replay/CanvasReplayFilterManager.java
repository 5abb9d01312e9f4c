package com.bravemex.replay;

import com.bravemex.core.filter.FilterManager;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * Matches the caller's "view shown" filters against captured trees. A null FilterManager makes
 * it do nothing.
 */
public class CanvasReplayFilterManager {
    private final FilterManager filterManager;
    private volatile boolean stopped = false;

    public CanvasReplayFilterManager(FilterManager filterManager) {
        this.filterManager = filterManager;
    }

    /**
     * Marks each unmatched filter whose class name some node of the tree has as matched at the
     * given time. Nothing is tested after stop().
     */
    public void testFilters(CanvasNode root, long time) {
        if (filterManager == null || stopped) {
            return;
        }
        Set<String> unmatched = new HashSet<>(filterManager.getUnmatchedFilters());
        ArrayDeque<CanvasNode> stack = new ArrayDeque<>();
        stack.add(root);
        while (!unmatched.isEmpty() && !stack.isEmpty()) {
            CanvasNode node = stack.removeFirst();
            if (unmatched.remove(node.viewClassName)) {
                filterManager.markMatched(node.viewClassName, time);
            }
            stack.addAll(node.children);
        }
    }

    public void stop() {
        stopped = true;
    }
}
