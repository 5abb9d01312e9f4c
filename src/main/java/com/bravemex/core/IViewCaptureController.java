/*
 * Contract for a view capture controller: allowing or redacting views, looking up view ids,
 * capturing, lifecycle and pause control, and tracking the last active time.
 */
package com.bravemex.core;

import android.view.View;

import java.lang.ref.WeakReference;

public interface IViewCaptureController {
    void allowView(WeakReference<View> viewToAllow);

    void redactView(WeakReference<View> viewToRedact);

    int getViewId(Object view);

    void captureScreen();

    void captureSingleView();

    void appInBackground();

    void appInForeground();

    void start();

    void stop();

    void pause();

    void resume();

    void pauseInternal();

    void unpauseInternal();

    void reset();

    void setLastActiveTime(long lastActiveTime);
}
