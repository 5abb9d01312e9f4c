package com.bravemex.curtains;

import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

public class WindowSpy {
    private static final String decorViewClassName = "com.android.internal.policy.DecorView";

    /**
     * The window of a DecorView root, read from its mWindow field; null for any other root.
     */
    public static Window getPhoneWindow(View rootView) {
        if (!rootView.getClass().getName().equals(decorViewClassName)) {
            return null;
        }
        try {
            Field windowField = rootView.getClass().getDeclaredField("mWindow");
            windowField.setAccessible(true);
            return (Window) windowField.get(rootView);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Runs at once when the decor view exists. Otherwise the window's callback is wrapped until its
     * first onContentChanged after the decor view exists; the original callback is then put back
     * and the action runs.
     */
    public static void onDecorViewReady(Window window, Consumer<View> onDecorViewReady) {
        View decorView = window.peekDecorView();
        if (decorView != null) {
            onDecorViewReady.accept(decorView);
            return;
        }
        Window.Callback original = window.getCallback();
        window.setCallback((Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class},
                (proxy, method, args) -> {
                    Object result;
                    try {
                        result = method.invoke(original, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    View decor = window.peekDecorView();
                    if (method.getName().equals("onContentChanged") && decor != null) {
                        window.setCallback(original);
                        onDecorViewReady.accept(decor);
                    }
                    return result;
                }));
    }
}
