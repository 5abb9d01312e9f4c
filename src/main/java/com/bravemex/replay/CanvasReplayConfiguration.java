/*
 * Constants for CanvasReplay: bitmap limits in encoded bytes, debounce delays, capture duration,
 * timeout retry count and idle threshold.
 */
package com.bravemex.replay;

public class CanvasReplayConfiguration {
    public static final int SINGLE_BITMAP_CAPTURE_LIMIT = 50_000;
    public static final int TOTAL_BITMAP_CAPTURE_LIMIT = 500_000;

    public static final long MIN_DEBOUNCE_DELAY = 100;
    /**
     * Both equal 1,000, ten times the minimum.
     */
    public static final long IDLE_MIN_DEBOUNCE_DELAY = MIN_DEBOUNCE_DELAY * 10;
    public static final long MAX_DEBOUNCE_DELAY = MIN_DEBOUNCE_DELAY * 10;

    public static final int MAX_CAPTURE_DURATION = 100;
    public static final int MAX_TIMEOUT_RETRIES = 10;

    public static final long IDLE_THRESHOLD_MS = 5_000;
    public static final long MAX_BITMAP_BYTES = 32L * 1024 * 1024;

}
