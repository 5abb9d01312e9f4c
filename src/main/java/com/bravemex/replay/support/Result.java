/*
 * Holds either a success value or a failure throwable, fixed by the factory that built it, and
 * isFailure tells callers which accessor carries the payload.
 */
package com.bravemex.replay.support;

public class Result<T> {
    public final boolean isFailure;
    private final T value;
    private final Throwable exception;

    private Result(T value, Throwable exception, boolean isFailure) {
        this.value = value;
        this.exception = exception;
        this.isFailure = isFailure;
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(value, null, false);
    }

    public static <T> Result<T> failure(Throwable exception) {
        return new Result<>(null, exception, true);
    }

    /**
     * Returns null for a failure and also for a success built with null, so only isFailure tells
     * those apart.
     */
    public T getOrNull() {
        return value;
    }

    public Throwable exceptionOrNull() {
        return exception;
    }
}
