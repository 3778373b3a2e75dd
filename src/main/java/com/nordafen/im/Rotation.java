/*
 * Names the four quarter-turn rotations and maps a count of degrees onto them.
 */
package com.nordafen.im;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    public static Rotation fromDegrees(int degrees) {
        switch(degrees) {
            case 0:
                return NORMAL;
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            // A full 360 turn wraps back to NORMAL; every other value, negatives included, throws.
            case 360:
                return NORMAL;
            default:
                throw new IllegalStateException(degrees + " is an unknown rotation. Needs to be either 0, 90, 180 or 270!");
        }
    }

}
