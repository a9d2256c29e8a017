/*
 * Forwards verbose, debug, info, warn and error messages, with or without a Throwable, to the
 * matching android.util.Log method, but only while DEBUG is true; each wrapper returns 0 instead
 * of Log's result.
 */
package com.linecorp.zeus.videoeditor;

import android.util.Log;

public class Logger {
    /**
     * A compile-time constant, so setting it to false lets the compiler drop every guarded Log
     * call and turns all ten wrappers into no-ops that still return 0.
     */
    private static final boolean DEBUG = true;

    public static int v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
        return 0;
    }
    
    public static int v(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.v(tag, msg, tr);
        }
        return 0;
    }
    
    public static int d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
        return 0;
    }
    
    public static int d(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(tag, msg, tr);
        }
        return 0;
    }
    
    public static int i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
        return 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.i(tag, msg, tr);
        }
        return 0;
    }
    
    public static int w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
        return 0;
    }
    
    public static int w(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.w(tag, msg, tr);
        }
        return 0;
    }
    
    public static int e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(tag, msg, tr);
        }
        return 0;
    }
}
