package com.nordafen.im;

import android.text.TextUtils;

/**
 * Argument and state checks: a failed check throws IllegalArgumentException
 * (IllegalStateException for {@link #checkState(boolean)} and {@link #fail(String)}), except
 * {@link #check(Object)}, whose caller goes on with a null value and which only logs it.
 */
public class ArgChecker {

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("null value");
        }
    }

    public static void notNull(Object value) {
        // The same check as checkNotNull.
        checkNotNull(value);
    }

    /** Logs a null value as a warning without throwing. */
    public static void check(Object value) {
        // Returns normally either way; the caller goes on with the value.
        if (value == null) {
            AppLog.w("ArgChecker", "null value");
        }
    }

    public static void checkNotEmpty(String value) {
        checkNotEmpty(value, "empty string");
    }

    public static void checkNotEmpty(String value, String msg) {
        // TextUtils.isEmpty is true for null and for "", so both throw; a string of spaces passes.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("invalid argument");
        }
    }

    public static void checkFalse(boolean condition) {
        // Throws when the condition is true.
        checkArgument(!condition);
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("invalid state");
        }
    }

    /** Marks a point the code must not reach. */
    public static void fail(String msg) {
        // Always throws, with the given message.
        throw new IllegalStateException(msg);
    }
}
