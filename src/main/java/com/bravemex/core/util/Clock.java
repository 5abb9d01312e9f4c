/*
 * Current wall-clock time in milliseconds since the epoch, from System.currentTimeMillis.
 */
package com.bravemex.core.util;

public class Clock {
    public static long now() {
        return System.currentTimeMillis();
    }
}
