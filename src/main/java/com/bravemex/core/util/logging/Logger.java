/*
 * Logging contract with verbose, warning and error levels; only verbose may omit the throwable.
 */
package com.bravemex.core.util.logging;

public interface Logger {
    void verbose(String message);

    void verbose(String message, Throwable throwable);

    void warn(String message, Throwable throwable);

    void error(String message, Throwable throwable);
}
