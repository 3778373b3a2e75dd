package com.nordafen.im;

/**
 * String check under another name; see ScreenUtils2.
 */
public class StringChecks {

    /**
     * True for any non-null string of length 1 or more, even one of only whitespace.
     */
    public static boolean isNotEmpty(String s) {
        return ScreenUtils2.isNotEmpty(s);
    }
}
