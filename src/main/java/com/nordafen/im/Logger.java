package com.nordafen.im;

import android.util.Log;

/**
 * The app's log under another name: passes on to {@link AppLog}.
 */
public class Logger {

    public static void v(String tag, String msg) {
        AppLog.println(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    /** Logs {@code String.format(format, args)} at info level. */
    public static void info(String tag, String format, Object... args) {
        if (AppLog.isLoggable(Log.INFO)) {
            AppLog.i(tag, String.format(format, args));
        }
    }

    public static void w(String tag, String msg) {
        AppLog.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        AppLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLog.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        AppLog.e(tag, msg);
    }
}
