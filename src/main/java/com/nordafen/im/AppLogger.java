/*
 * Forwards every call to AppLog, so the level set there filters these messages too. debug and log
 * behave like d, and error behaves like e.
 */
package com.nordafen.im;

import android.util.Log;

/**
 * The app's log under another name: passes on to {@link AppLog}.
 */
public class AppLogger {

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    /**
     * The message is null, so only the stack trace of tr is written, at debug priority.
     */
    public static void log(String tag, Throwable tr) {
        AppLog.println(Log.DEBUG, tag, null, tr);
    }

    public static void i(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    /**
     * Goes through AppLog.println so that the stack trace follows the message at info priority.
     */
    public static void i(String tag, String msg, Throwable tr) {
        AppLog.println(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        AppLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLog.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        AppLog.e(tag, msg);
    }
}
