package com.nordafen.im;

import android.content.Context;

/**
 * Remote configuration values. No configuration is delivered to the app, so every key answers
 * with the default its caller gives.
 */
public class ConfigManager {

    /**
     * Callers must pass the value they want in effect, since nothing overrides it.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return defValue;
    }

    public static int getInt(Context context, String key, int defValue) {
        return defValue;
    }
}
