package com.nordafen.im;

import android.util.Log;

/**
 * The app's log under the name the storage clients use: passes on to {@link AppLog}.
 */
public class ImLogger {

    /** Whether debug messages are written at the current log level. */
    public static boolean isDebug() {
        // Lets callers skip building debug strings when the current level would drop them.
        return AppLog.isLoggable(Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLog.e(tag, msg);
    }
}
