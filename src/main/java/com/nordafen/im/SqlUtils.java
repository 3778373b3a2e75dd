package com.nordafen.im;

import java.util.Locale;

/**
 * String.format with a fixed locale, so digits and names come out the same on every device. It is
 * used for selections built from constant table and column names; values go in as "?" arguments.
 */
public class SqlUtils {

    public static String format(String format, Object... args) {
        // Locale.US keeps %d digits ASCII; under an Arabic default locale String.format would
        // write Arabic-Indic digits.
        return String.format(Locale.US, format, args);
    }

    public static String formatWhere(String format, Object[] args) {
        return format(format, args);
    }
}
