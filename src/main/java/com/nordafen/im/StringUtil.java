package com.nordafen.im;

/**
 * String check under another name; see ScreenUtils2.
 */
public class StringUtil {

    /**
     * null and "" count as empty; a whitespace-only string does not.
     */
    public static boolean isEmpty(String s) {
        return ScreenUtils2.isEmpty(s);
    }
}
