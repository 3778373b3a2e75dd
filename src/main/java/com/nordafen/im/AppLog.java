package com.nordafen.im;

import android.util.Log;

/**
 * The app's log, over android.util.Log. Messages below the level set with {@link #setLevel(int)}
 * (an android.util.Log priority: 2 = verbose and up, 6 = errors only) are dropped; the default
 * is {@link Log#DEBUG}. Logger, LogUtils, LogUtil, AppLogger and ImLogger pass on to it.
 */
public class AppLog {

    /**
     * Volatile so a level set on one thread applies to logging on every other.
     */
    private static volatile int level = Log.DEBUG;

    public static void setLevel(int priority) {
        level = priority;
    }

    static boolean isLoggable(int priority) {
        // Higher priorities are more severe, so everything from the level up passes; at level 6,
        // WARN (5) is dropped.
        return priority >= level;
    }

    /**
     * Writes one message at {@code priority} if the level lets it through, followed by the
     * stack trace of {@code tr} when there is one.
     */
    static void println(int priority, String tag, String msg, Throwable tr) {
        if (!isLoggable(priority)) {
            return;
        }
        // A null message is written as empty text.
        String text = msg == null ? "" : msg;
        if (tr != null) {
            // The newline comes only between a message and the trace; with no message the trace
            // stands alone.
            text = (msg == null ? "" : msg + '\n') + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, text);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /** Logs {@code tr} with its stack trace as an error. */
    public static void logException(Throwable tr) {
        // Always tagged "AppLog", whatever the caller.
        println(Log.ERROR, "AppLog", null, tr);
    }
}
