package com.bravemex.replay.canvas;

import android.graphics.Typeface;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Names the font family of a typeface, for DRAW_TEXT.
 */
public class FontFamilyLocator {
    /**
     * The caller's family names, keyed by System.identityHashCode of the typeface.
     */
    private final Map<Integer, Set<String>> fontCache;

    public FontFamilyLocator(Map<Integer, Set<String>> fontCache) {
        this.fontCache = fontCache;
    }

    /**
     * The first of the caller's names for this typeface in sorted order. Otherwise "monospace" or
     * "serif" for those system typefaces in any style, else "sans-serif".
     */
    public String getFontFamily(Typeface typeface) {
        Set<String> names = fontCache.get(System.identityHashCode(typeface));
        if (names != null && !names.isEmpty()) {
            return Collections.min(names);
        }
        // Typeface.create caches each family and style, so a styled system typeface is the same
        // instance as the one made here.
        if (typeface.equals(Typeface.create(Typeface.MONOSPACE, typeface.getStyle()))) {
            return "monospace";
        }
        if (typeface.equals(Typeface.create(Typeface.SERIF, typeface.getStyle()))) {
            return "serif";
        }
        return "sans-serif";
    }
}
