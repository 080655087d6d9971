/*
 * Returns the current wall-clock time as whole Unix seconds; integer division drops the
 * milliseconds, so 1700000000999 becomes "1700000000".
 */
package com.talleno.sdk.utils;

public class TimeUtil {

    private TimeUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Unix time in seconds, as text.
     */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
