/*
 * Maps its aliases onto three AppLog levels: verbose goes through AppLog.println with no
 * throwable, while d, debug and log write at debug level, and e and error at error level.
 */
package com.nordafen.im;

import android.util.Log;

/**
 * The app's log under another name: passes on to {@link AppLog}.
 */
public class LogUtil {

    public static void verbose(String tag, String msg) {
        AppLog.println(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    /**
     * log writes at debug level, not info.
     */
    public static void log(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLog.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        AppLog.e(tag, msg);
    }
}
