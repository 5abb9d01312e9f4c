package com.bravemex.replay.support;

import com.bravemex.core.TelemetryReporter;
import com.bravemex.core.util.logging.TaggedLogger;

public class ErrorUtil {
    private static final TaggedLogger logger = new TaggedLogger("canvas-replay");

    /**
     * A throwable is logged and reported, never thrown to the caller.
     */
    public static void safeCallVoid(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            logger.error("Failed safe call", t);
            TelemetryReporter.sendErrorTelemetry(t);
        }
    }
}
