package com.nordafen.im;

/**
 * Checks under another name: {@link #checkNotNull(Object)} passes on to {@link ArgChecker};
 * {@link #reportError(String)} logs an error and goes on.
 */
public class Preconditions {

    public static void checkNotNull(Object value) {
        ArgChecker.checkNotNull(value);
    }

    public static void reportError(String msg) {
        AppLog.e("Preconditions", msg);
    }
}
