/*
 * Iterates a ViewGroup's children in index order, reading getChildCount afresh on each hasNext
 * call, so a child added or removed during the walk changes where it ends.
 */
package com.bravemex.replay.support;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a ViewGroup's children by index.
 */
public class ChildViewIterator implements Iterator<View> {
    private final ViewGroup viewGroup;
    private int index = 0;

    public ChildViewIterator(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean hasNext() {
        return index < viewGroup.getChildCount();
    }

    @Override
    public View next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The post-increment returns the child at the current index and then advances, so the
        // first call returns child 0.
        return viewGroup.getChildAt(index++);
    }
}
