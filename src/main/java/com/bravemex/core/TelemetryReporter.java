package com.bravemex.core;

import android.util.Log;

/**
 * Sending telemetry is the SDK core's work; this module only logs the error it reports.
 */
public class TelemetryReporter {
    private static final String TAG = "BraveMexTelemetry";

    public static void sendErrorTelemetry(Throwable throwable) {
        Log.e(TAG, "Error telemetry", throwable);
    }
}
