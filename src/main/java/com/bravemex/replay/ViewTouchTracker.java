package com.bravemex.replay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.bravemex.replay.support.ErrorUtil;
import com.bravemex.replay.touch.WindowTouchListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Tracks the decor views to capture: for each, a pre-draw listener and a wrapper around its
 * window's Window.Callback that sees every touch. Used on the main thread only.
 */
public class ViewTouchTracker {
    static class TouchCallbacks {
        final BooleanSupplier onPreDraw;
        final Runnable onTouch;
        final WindowTouchListener touchListener;
        final Window window;

        TouchCallbacks(BooleanSupplier onPreDraw, Runnable onTouch,
                       WindowTouchListener touchListener, Window window) {
            this.onPreDraw = onPreDraw;
            this.onTouch = onTouch;
            this.touchListener = touchListener;
            this.window = window;
        }
    }

    private static class Registration {
        final Window window;
        final Window.Callback originalCallback;
        final ViewTreeObserver.OnPreDrawListener preDrawListener;

        Registration(Window window, Window.Callback originalCallback,
                     ViewTreeObserver.OnPreDrawListener preDrawListener) {
            this.window = window;
            this.originalCallback = originalCallback;
            this.preDrawListener = preDrawListener;
        }
    }

    /**
     * In registration order.
     */
    private final Map<View, Registration> registrations = new LinkedHashMap<>();

    /**
     * A view registered again first loses its earlier registration.
     */
    public void register(View decorView, TouchCallbacks callbacks) {
        unregister(decorView);

        ViewTreeObserver.OnPreDrawListener preDrawListener = callbacks.onPreDraw::getAsBoolean;
        decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        Window.Callback original = callbacks.window.getCallback();
        callbacks.window.setCallback(wrapCallback(original, callbacks));

        registrations.put(decorView, new Registration(callbacks.window, original, preDrawListener));
    }

    /**
     * Removes the pre-draw listener and puts the window's original callback back.
     */
    public void unregister(View decorView) {
        Registration registration = registrations.remove(decorView);
        if (registration == null) {
            return;
        }
        decorView.getViewTreeObserver().removeOnPreDrawListener(registration.preDrawListener);
        registration.window.setCallback(registration.originalCallback);
    }

    public List<View> getViews() {
        return new ArrayList<>(registrations.keySet());
    }

    /**
     * dispatchTouchEvent gives the event to the touch listener and runs onTouch, then the original
     * handles it. Every call reaches the original, with its result and exceptions unchanged.
     */
    private static Window.Callback wrapCallback(Window.Callback original, TouchCallbacks callbacks) {
        return (Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class},
                (proxy, method, args) -> {
                    if ("dispatchTouchEvent".equals(method.getName())
                            && args != null && args.length == 1 && args[0] instanceof MotionEvent) {
                        ErrorUtil.safeCallVoid(() -> {
                            callbacks.touchListener.onTouchEvent((MotionEvent) args[0]);
                            callbacks.onTouch.run();
                        });
                    }
                    try {
                        return method.invoke(original, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
