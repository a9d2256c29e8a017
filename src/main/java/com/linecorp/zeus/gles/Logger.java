/*
 * Wraps android.util.Log with one method per level, each with and without a Throwable. Each
 * forwards only while DEBUG is true and returns 0 instead of Log's own return value.
 */
package com.linecorp.zeus.gles;

import android.util.Log;

public class Logger {
  /**
   * A compile-time constant: setting it false turns every method into a no-op that returns 0.
   */
  private final static boolean DEBUG = true;

  public static int v(String tag, String msg) {
    if (DEBUG) {
      Log.v(tag, msg);
    }
    // Log's return value is dropped, so callers always get 0.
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
