package com.linecorp.trackingservice.android.util;

/**
 * The service's logging front. Debug and info lines are written only while debug is on
 * (TrackingService.init turns it off for RC and RELEASE); warnings and errors always are.
 */
public final class Log {
    private static volatile boolean debug = false;

    private Log() {
    }

    public static void setDebug(boolean debug) {
        Log.debug = debug;
    }

    public static void d(String tag, String message) {
        if (debug) {
            android.util.Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (debug) {
            android.util.Log.i(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }

    /**
     * The place where the given throwable was made, as "Class.method(File:line)". Callers pass
     * new Throwable() to name their own line; an empty trace gives an empty string.
     */
    public static String getLocation(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StackTraceElement[] trace = throwable.getStackTrace();
        if (trace == null || trace.length == 0) {
            return "";
        }
        StackTraceElement element = trace[0];
        return element.getClassName() + "." + element.getMethodName()
                + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }
}
