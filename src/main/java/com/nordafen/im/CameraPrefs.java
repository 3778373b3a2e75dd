/*
 * Static getters and setters for two camera flags, front camera and beauty, each defaulting to
 * true. Every call builds a new PreferenceStore from the application context.
 */
package com.nordafen.im;

public class CameraPrefs {

    public static boolean isFrontCamera() {
        return new PreferenceStore(AppContext.get()).getBoolean("key_camera_is_front", true);
    }

    public static boolean setFrontCamera(boolean front) {
        return new PreferenceStore(AppContext.get()).putBoolean("key_camera_is_front", front);
    }

    public static boolean isBeautyEnabled() {
        return new PreferenceStore(AppContext.get()).getBoolean("key_camera_is_beauty", true);
    }

    public static boolean setBeautyEnabled(boolean enabled) {
        return new PreferenceStore(AppContext.get()).putBoolean("key_camera_is_beauty", enabled);
    }
}
