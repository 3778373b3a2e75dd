package com.nordafen.im;

/**
 * Switches the extra self-checks of the stats code on; off in the app.
 */
public class DebugFlags {
    /**
     * The flag is neither final nor volatile, so set it before the stats code runs.
     */
    public static boolean enabled = false;
}
