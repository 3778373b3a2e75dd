/*
 * Decodes Base64 text with Android's DEFAULT flags into a String in the platform charset.
 */
package com.nordafen.im;

import android.util.Base64;

public class Base64Util {
    public static String decodeBase64(String base64Str) {
        return new String(Base64.decode(base64Str, Base64.DEFAULT));
    }
}
