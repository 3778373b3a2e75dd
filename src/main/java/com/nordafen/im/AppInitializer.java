package com.nordafen.im;

import android.content.Context;

/**
 * One-time setup on the very first launch (MainActivity calls it once). The app has nothing it
 * must prepare then: the stores and settings all start from their defaults.
 */
public class AppInitializer {

    /**
     * Empty, so calling it more than once has no effect; appContext is not read.
     */
    public static void init(Context appContext) {
    }
}
