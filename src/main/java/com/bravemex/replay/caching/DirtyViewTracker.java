/*
 * Marks views as changed during each pre-draw pass, so renderers can ask whether a view, or any
 * view under it, changed since they last asked. On every pre-draw the tracker walks its root's
 * whole tree and adds the hash code of each dirty view to a set. An EditText counts only if its
 * text, error, hint, selection, focus, scroll or enabled state differs from the last snapshot.
 * Queries remove the entries they read, so each change is reported once. DirtyViewTrackers keeps
 * one tracker per view, registering its listener on attach and dropping it on detach.
 */
package com.bravemex.replay.caching;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.bravemex.replay.support.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

/**
 * not thread-safe, should be used from only one thread
 */
class DirtyViewTracker implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Holds View.hashCode values rather than references, so it keeps no view alive; entries stay
     * until consumed.
     */
    private final HashSet<Integer> dirtyViewIds = new HashSet<>();
    /**
     * Weak, so the tracker doesn't keep its tree alive; onPreDraw does nothing once the reference
     * is cleared.
     */
    private final WeakReference<View> viewRef;

    /**
     * Snapshot of an EditText's tracked state, with strings kept only as hash codes.
     */
    private static class EditTextState {
        final int textHash;
        final int errorHash;
        final int hintHash;
        final int selectionStart;
        final int selectionEnd;
        final boolean focused;
        final int scrollX;
        final int scrollY;
        final boolean enabled;

        EditTextState(int textHash, int errorHash, int hintHash, int selectionStart,
                       int selectionEnd, boolean focused, int scrollX, int scrollY,
                       boolean enabled) {
            this.textHash = textHash;
            this.errorHash = errorHash;
            this.hintHash = hintHash;
            this.selectionStart = selectionStart;
            this.selectionEnd = selectionEnd;
            this.focused = focused;
            this.scrollX = scrollX;
            this.scrollY = scrollY;
            this.enabled = enabled;
        }
    }

    /**
     * Last snapshot per EditText, with weak keys.
     */
    private final WeakHashMap<EditText, EditTextState> editTextStates =
            new WeakHashMap<>();

    DirtyViewTracker(View view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Breadth-first from the root, since removeFirst with add at the tail visits views level by
     * level. Children are visited whether or not their parent is dirty, because a child can be
     * dirty on its own.
     */
    private void collectDirty(View view) {
        ArrayDeque<View> stack = new ArrayDeque<>();
        stack.add(view);
        while (!stack.isEmpty()) {
            View current = stack.removeFirst();
            if (current.isDirty()) {
                if (current instanceof EditText) {
                    EditText editText = (EditText) current;
                    // A dirty EditText is kept only if its snapshot changed, so a redraw that
                    // leaves every tracked field unchanged is not reported.
                    if (updateEditTextState(editText)) {
                        dirtyViewIds.add(current.hashCode());
                    }
                } else {
                    dirtyViewIds.add(current.hashCode());
                }
            }
            if (current instanceof ViewGroup) {
                ViewUtil.childrenStream((ViewGroup) current).forEach(stack::add);
            }
        }
    }

    /**
     * Consumes the flag of every view in the subtree instead of stopping at the first hit. The
     * call comes first in the OR, so short-circuiting never skips it, and stale flags aren't left
     * to be reported by a later query.
     */
    protected boolean hasDirtyDescendant(View view) {
        ArrayDeque<View> stack = new ArrayDeque<>();
        stack.add(view);
        boolean hasDirtyViews = false;
        while (!stack.isEmpty()) {
            View current = stack.removeFirst();
            hasDirtyViews = consumeDirty(current) || hasDirtyViews;
            if (current instanceof ViewGroup) {
                ViewUtil.childrenStream((ViewGroup) current).forEach(stack::add);
            }
        }
        return hasDirtyViews;
    }

    /**
     * Reads and clears in one step: true only on the first call after a pre-draw marked the view.
     */
    protected boolean consumeDirty(View view) {
        return dirtyViewIds.remove(view.hashCode());
    }

    @Override
    public boolean onPreDraw() {
        View root = viewRef.get();
        if (root != null) {
            collectDirty(root);
        }
        // Returning true lets the draw proceed.
        return true;
    }

    /**
     * Stores the new snapshot and returns true when none exists yet or any field differs, so the
     * first sighting of an EditText always counts as changed.
     */
    private boolean updateEditTextState(EditText editText) {
        Editable text = editText.getText();
        CharSequence error = editText.getError();
        CharSequence hint = editText.getHint();

        EditTextState newState = new EditTextState(
                text != null ? text.toString().hashCode() : 0,
                error != null ? error.toString().hashCode() : 0,
                hint != null ? hint.toString().hashCode() : 0,
                editText.getSelectionStart(),
                editText.getSelectionEnd(),
                editText.isFocused(),
                editText.getScrollX(),
                editText.getScrollY(),
                editText.isEnabled()
        );

        EditTextState oldState = editTextStates.get(editText);

        // If there's no old state, or if any tracked field has changed, we have a new state.
        if (oldState == null ||
                newState.textHash != oldState.textHash ||
                newState.errorHash != oldState.errorHash ||
                newState.hintHash != oldState.hintHash ||
                newState.selectionStart != oldState.selectionStart ||
                newState.selectionEnd != oldState.selectionEnd ||
                newState.focused != oldState.focused ||
                newState.scrollX != oldState.scrollX ||
                newState.scrollY != oldState.scrollY ||
                newState.enabled != oldState.enabled) {
            // The state has changed, so we update the map and return true.
            editTextStates.put(editText, newState);
            return true;
        }

        // The state has not changed, so we return false.
        return false;
    }

    static class DirtyViewTrackers {
        private final HashMap<Integer, DirtyViewTracker> trackersByViewId = new HashMap<>();
        /**
         * Keyed by the view's identity hash. The listener is added only once the view is attached.
         * On detach it is removed and the entry dropped, so a later query creates and registers a
         * fresh tracker.
         */
        DirtyViewTracker trackerFor(View view) {
            int viewId = System.identityHashCode(view);
            return trackersByViewId.computeIfAbsent(viewId, k -> {
                DirtyViewTracker newTracker = new DirtyViewTracker(view);
                ViewUtil.doOnAttach(view, () -> view.getViewTreeObserver().addOnPreDrawListener(newTracker));
                ViewUtil.doOnDetach(view, () -> {
                    ViewTreeObserver observer = view.getViewTreeObserver();
                    observer.removeOnPreDrawListener(newTracker);
                    trackersByViewId.remove(viewId);
                });
                return newTracker;
            });
        }
        /**
         * ViewGroups report and clear dirtiness for their whole subtree; other views report and
         * clear only their own.
         */
        public boolean checkDirty(View view) {
            if (view instanceof ViewGroup) {
                // Check aggregated dirty status for ViewGroup.
                return trackerFor(view).hasDirtyDescendant(view);
            }
            // For leaf views, just consume their individual status.
            return consumeViewDirty(view);
        }
        public boolean consumeViewDirty(View view) {
            return trackerFor(view).consumeDirty(view);
        }

        public void clearTrackers() {
            // A dropped tracker's pre-draw listener is removed too, or it keeps running.
            for (DirtyViewTracker tracker : trackersByViewId.values()) {
                View view = tracker.viewRef.get();
                if (view != null) {
                    view.getViewTreeObserver().removeOnPreDrawListener(tracker);
                }
            }
            trackersByViewId.clear();
        }
    }
}
