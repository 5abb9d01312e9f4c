/*
 * Holds the shared state for capturing view trees: a cache of canvas renderings by id, the bitmap
 * and buffer pools and the recorder, per-view redaction choices, and a map from objects to small
 * sequential ids. getAndroidCanvasRendering reuses a cached rendering unless dirty tracking or the
 * rendering itself reports it stale, in which case it builds and caches a new one. A view's
 * redaction mode is resolved in order: explicitly redacted, password input, explicitly allowed,
 * then the inherited default. reset clears renderings, the recorder and the dirty trackers, but
 * keeps redaction choices and mapped ids.
 */
package com.bravemex.replay.caching;

import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import com.bravemex.RedactionMode;
import com.bravemex.core.Configuration;
import com.bravemex.core.BraveMex;
import com.bravemex.replay.TextViewAttributeData;
import com.bravemex.replay.ViewRedactionManager;
import com.bravemex.replay.bitmaps.BitmapPool;
import com.bravemex.replay.bitmaps.IBitmapRecorder;
import com.bravemex.replay.canvas.AndroidCanvasRendering;
import com.bravemex.replay.canvas.CanvasRendering;
import com.bravemex.replay.canvas.CanvasRenderingStatus;
import com.bravemex.replay.canvas.FontFamilyLocator;
import com.bravemex.replay.protobuf.ByteBufferPool;
import com.bravemex.replay.support.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewCache implements ViewRedactionManager {
    public interface OnInstanceCreated {
        void onInstanceCreated(int id);
    }
    
    private static final class ViewRedaction {
        final View view;
        final RedactionMode mode;

        ViewRedaction(View view, RedactionMode mode) {
            this.view = view;
            this.mode = mode;
        }
    }
    /**
     * Holds at most 1000 renderings by cache id; with the default sizeOf each entry counts as 1,
     * and the least recently used entry is evicted first.
     */
    public final LruCache<Integer, CanvasRendering> canvasRenderingCache = new LruCache<>(1000);
    public final BitmapPool bitmapPool;
    public final ByteBufferPool byteBufferPool;
    public final IBitmapRecorder bitmapRecorder;
    public final FontFamilyLocator fontFamilyLocator;

    /**
     * Views marked through redactView and allowView; weak keys mean marking a view doesn't keep it
     * alive.
     */
    private final WeakHashMap<View, Boolean> redactedViews = new WeakHashMap<>();
    private final WeakHashMap<View, Boolean> allowedViews = new WeakHashMap<>();
    private final DirtyViewTracker.DirtyViewTrackers trackerRegistry = new DirtyViewTracker.DirtyViewTrackers();
    /**
     * Identity hash of a key object mapped to its generated id.
     */
    private final HashMap<Integer, Integer> mappedIds = new HashMap<>();
    private final BraveMex.SanitizerType textSanitizer;
    private final List<Object> redactionTags;
    private final List<Object> allowTags;

    public ViewCache(BitmapPool bitmapPool, ByteBufferPool byteBufferPool,
                     IBitmapRecorder bitmapRecorder, FontFamilyLocator fontFamilyLocator,
                     Configuration configuration) {
        this.bitmapPool = bitmapPool;
        this.byteBufferPool = byteBufferPool;
        this.bitmapRecorder = bitmapRecorder;
        this.fontFamilyLocator = fontFamilyLocator;
        this.textSanitizer = configuration.getTextSanitizer();
        this.redactionTags = configuration.getRedactionTags();
        this.allowTags = configuration.getAllowTags();
    }

    public void allowView(WeakReference<View> view) {
        View target = view.get();
        if (target != null) {
            allowedViews.put(target, true);
        }
    }

    @Override
    public List<Object> getAllowTags() {
        return allowTags;
    }

    public CanvasRenderingStatus getAndroidCanvasRendering(ViewGroup root, int rootCacheId,
                                                           RedactionMode redactionMode) {
        return getAndroidCanvasRendering(root, rootCacheId, redactionMode, /* rootIsDirty= */ false);
    }

    public CanvasRenderingStatus getAndroidCanvasRendering(View view, int cacheId,
                                                           RedactionMode redactionMode, boolean rootIsDirty) {
        // The dirty query runs on every call, even when nothing is cached, so the view's flags are
        // consumed either way. With rootIsDirty a ViewGroup's whole subtree is checked; otherwise
        // only the view itself is.
        CanvasRendering canvasRendering = canvasRenderingCache.get(cacheId);
        boolean dirty = rootIsDirty
                ? trackerRegistry.checkDirty(view)
                : trackerRegistry.consumeViewDirty(view);
        // A missing entry or one of another CanvasRendering type counts as stale.
        boolean isRenderingStale = !(canvasRendering instanceof AndroidCanvasRendering) ||
                ((AndroidCanvasRendering) canvasRendering).isRenderingStale(dirty);
        if (isRenderingStale) {
            canvasRendering = new AndroidCanvasRendering(view, bitmapPool, byteBufferPool, bitmapRecorder, fontFamilyLocator, redactionMode, rootIsDirty);
            canvasRenderingCache.put(cacheId, canvasRendering);
        }
        // The flag tells the caller whether the cached rendering was reused.
        return new CanvasRenderingStatus(canvasRendering, !isRenderingStale);
    }

    /**
     * EXCLUDED text sanitizing maps to RedactText, and any other sanitizer type maps to Allow.
     */
    public RedactionMode getDefaultRedactionMode() {
        if (isTextSanitized()) {
            return RedactionMode.RedactText;
        } else {
            return RedactionMode.Allow;
        }
    }

    public int getMappedId(Object keyObject) {
        return getMappedId(keyObject, null);
    }

    public RedactionMode getRedactionModeForView(View view) {
        return getRedactionModeForView(getDefaultRedactionMode(), view);
    }

    @Override
    public List<Object> getRedactionTags() {
        return this.redactionTags;
    }

    public boolean isTextSanitized() {
        return textSanitizer == BraveMex.SanitizerType.EXCLUDED;
    }

    @Override
    public boolean isViewExplicitlyAllowed(View view) {
        if (allowedViews.containsKey(view)) {
            return true;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return false;
        }
        // Tags match by equals against each configured tag; a view with a null tag never matches.
        return allowTags.stream().anyMatch(pattern -> pattern.equals(tag));
    }

    @Override
    public boolean isViewExplicitlyRedacted(View view) {
        if (redactedViews.containsKey(view)) {
            return true;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return false;
        }
        return redactionTags.stream().anyMatch(pattern -> pattern.equals(tag));
    }

    public void redactView(WeakReference<View> view) {
        View target = view.get();
        if (target != null) {
            redactedViews.put(target, true);
        }
    }

    public void removeMappedId(int accessibilityNodeId) {
        // The map is keyed by identity hash, so the entry is found by its id, the value.
        mappedIds.values().remove(accessibilityNodeId);
        if (mappedIds.isEmpty()) {
            IdGenerator.reset();
        }
    }

    public void reset() {
        canvasRenderingCache.evictAll();
        bitmapRecorder.reset();
        trackerRegistry.clearTrackers();
    }

    public boolean shouldCaptureAsBitmap(View view, RedactionMode redactionMode) {
        // Only hardware-accelerated views in Allow mode qualify. A ViewGroup also needs every
        // descendant to resolve to Allow, since a bitmap of the group includes its children as
        // drawn.
        if (!ViewUtil.isAccelerated(view) || (redactionMode != RedactionMode.Allow)) {
            return false;
        }
        if (!(view instanceof ViewGroup)) {
            return true;
        }
        return !hasNonAllowedDescendant((ViewGroup) view, redactionMode);
    }

    /**
     * Breadth-first. Each child's mode is resolved with its parent's resolved mode as the default,
     * so Allow passes down unless the child is redacted or a password field. It returns at the
     * first node that isn't Allow.
     */
    private boolean hasNonAllowedDescendant(ViewGroup view, RedactionMode redactionMode) {
        ArrayDeque<ViewRedaction> deque = new ArrayDeque<>();
        deque.add(new ViewRedaction(view, redactionMode));
        while (!deque.isEmpty()) {
            ViewRedaction node = deque.removeFirst();
            if (node.mode != RedactionMode.Allow) {
                return true;
            }
            if (node.view instanceof ViewGroup) {
                ViewUtil.childrenStream((ViewGroup) node.view).forEach(child -> deque.add(
                        new ViewRedaction(child, getRedactionModeForView(node.mode, child))));
            }
        }
        return false;
    }

    /**
     * computeIfAbsent runs the callback only for a new key, so onInstanceCreated fires once per
     * key object. Example: a first object gets 1, a second gets 2, and the first again returns 1.
     */
    public int getMappedId(Object keyObject, OnInstanceCreated onInstanceCreated) {
        return mappedIds.computeIfAbsent(System.identityHashCode(keyObject), id -> {
            int nextId = IdGenerator.next();
            if (onInstanceCreated != null) {
                onInstanceCreated.onInstanceCreated(nextId);
            }
            return nextId;
        });
    }

    /**
     * Order decides conflicts: explicit redaction wins over everything, a password field gets
     * RemoveText even when allowed, and explicit allow beats the default. For example, a password
     * field with an allow tag resolves to RemoveText.
     */
    public RedactionMode getRedactionModeForView(RedactionMode redactionModeDefault, View view) {
        RedactionMode redactionMode;
        if (isViewExplicitlyRedacted(view)) {
            redactionMode = RedactionMode.Block;
        } else if (TextViewAttributeData.isAnyPasswordInputType(view)) {
            redactionMode = RedactionMode.RemoveText;
        } else if (isViewExplicitlyAllowed(view)) {
            redactionMode = RedactionMode.Allow;
        } else {
            redactionMode = redactionModeDefault;
        }
        return redactionMode;
    }

    /**
     * Static, so one counter is shared by every ViewCache in the process, and any instance's
     * removeMappedId can reset it.
     */
    private static class IdGenerator {
        private static final AtomicInteger counter = new AtomicInteger(0);

        static int next() {
            return counter.incrementAndGet();
        }
        static void reset() {
            counter.set(0);
        }
    }
}
