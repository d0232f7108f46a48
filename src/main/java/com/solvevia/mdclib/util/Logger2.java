/*
 * Thin static wrappers over android.util.Log at debug, error, info, verbose and warn levels; the
 * one-argument forms log under the fixed tag, the others under the caller's tag. Every message
 * goes through String.valueOf, so a null message is logged as the text "null".
 */
package com.solvevia.mdclib.util;

import android.util.Log;

/**
 * The MDC library's log calls; messages without a tag go under "MDCLib".
 */
public class Logger2 {
    private static final String TAG = "MDCLib";

    public static void debug(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void debug(String tag, String msg, Throwable tr) { Log.d(tag, String.valueOf(msg), tr); }
    public static void error(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void verbose(String msg) { Log.v(TAG, String.valueOf(msg)); }
    public static void verbose(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void warn(String msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void warn(String tag, String msg, Throwable tr) { Log.w(tag, String.valueOf(msg), tr); }
    /**
     * log and logWithTag are info-level aliases, the same as info without and with a tag.
     */
    public static void log(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void logWithTag(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
}
