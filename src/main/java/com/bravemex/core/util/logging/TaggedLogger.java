/*
 * Implements Logger by passing each message and throwable to android.util.Log at the matching
 * level, v, w or e, under the tag given at construction.
 */
package com.bravemex.core.util.logging;

import android.util.Log;

public class TaggedLogger implements Logger {
    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void verbose(String message) {
        Log.v(tag, message);
    }

    @Override
    public void verbose(String message, Throwable throwable) {
        Log.v(tag, message, throwable);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    @Override
    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
