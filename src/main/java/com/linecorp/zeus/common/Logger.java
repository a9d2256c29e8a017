/*
 * Thin wrappers around android.util.Log for each level, with and without a Throwable. Every method
 * logs only while DEBUG is true and always returns 0 instead of the value Log returns.
 */
package com.linecorp.zeus.common;

import android.util.Log;

/**
 * 自定义Logger
 */
public class Logger {
    /**
     * A compile-time constant; setting it to false turns every method below into a no-op that
     * still returns 0.
     */
    private final static boolean DEBUG = true;

    public static int v(String tag, String msg) {
        if (DEBUG)
            Log.v(tag, msg);
        // Always returns 0 whether or not anything was logged, so callers cannot use the result to
        // tell whether a message was written.
        return 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (DEBUG)
            Log.v(tag, msg, tr);
        return 0;
    }

    public static int d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
        return 0;

    }

    public static int d(String tag, String msg, Throwable tr) {
        if (DEBUG)
            Log.d(tag, msg, tr);
        return 0;
    }

    public static int i(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, msg);
        return 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (DEBUG)
            Log.i(tag, msg, tr);
        return 0;
    }

    public static int w(String tag, String msg) {
        if (DEBUG)
            Log.w(tag, msg);
        return 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (DEBUG)
            Log.w(tag, msg, tr);
        return 0;

    }

    public static int e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, msg);
        return 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (DEBUG)
            Log.e(tag, msg, tr);
        return 0;

    }

}
