/*
 * Tells listeners when root views are added and removed by using reflection to replace
 * WindowManagerGlobal's mViews list with an ObservingList. That list holds the same views and
 * calls every listener after each add and each remove by index. install runs before a listener is
 * added or the root list is read, and it keeps an ObservingList already in place instead of
 * wrapping it again. Listeners sit in a copy-on-write list, so they may be added or removed during
 * a notification.
 */
package com.bravemex.curtains;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the app's root views. At first use, WindowManagerGlobal's private mViews list is replaced
 * by a list holding the same views that tells the listeners of each add and remove.
 */
public class RootViewObserver {
    private static final CopyOnWriteArrayList<OnRootViewsChangedListener> listeners =
            new CopyOnWriteArrayList<>();
    private static ArrayList<View> rootViews;

    public static void addListener(OnRootViewsChangedListener listener) {
        install();
        listeners.add(listener);
    }

    public static void removeListener(OnRootViewsChangedListener listener) {
        listeners.remove(listener);
    }

    public static List<View> rootViewList() {
        install();
        // A copy, so the caller's list does not change as windows come and go.
        return new ArrayList<>(rootViews);
    }

    @SuppressWarnings("unchecked")
    private static synchronized void install() {
        try {
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            Field viewsField = globalClass.getDeclaredField("mViews");
            viewsField.setAccessible(true);
            ArrayList<View> views = (ArrayList<View>) viewsField.get(global);
            if (views instanceof ObservingList) {
                rootViews = views;
                return;
            }
            ObservingList observingList = new ObservingList(views);
            viewsField.set(global, observingList);
            rootViews = observingList;
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a missing field, reaches the caller of addListener
            // or rootViewList as an unchecked IllegalStateException.
            throw new IllegalStateException("Failed to observe root views", e);
        }
    }

    private static class ObservingList extends ArrayList<View> {
        ObservingList(Collection<View> views) {
            super(views);
        }

        @Override
        public boolean add(View view) {
            // The view is already in the list when listeners run, so rootViewList includes it
            // during the callback.
            boolean added = super.add(view);
            for (OnRootViewsChangedListener listener : listeners) {
                listener.onRootViewsChanged(view, true);
            }
            return added;
        }

        @Override
        public View remove(int index) {
            View removed = super.remove(index);
            for (OnRootViewsChangedListener listener : listeners) {
                listener.onRootViewsChanged(removed, false);
            }
            return removed;
        }
    }
}
