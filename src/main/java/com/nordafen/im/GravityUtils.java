/*
 * Maps absolute LEFT and RIGHT gravity to START and END from API 14, so the side flips in
 * right-to-left layouts.
 */
package com.nordafen.im;

import android.os.Build;
import android.view.Gravity;

public class GravityUtils {

    public static int toRelativeGravity(int gravity) {
        final int newGravity;
        // This is an exact comparison, so combined values such as LEFT|CENTER_VERTICAL fall
        // through unchanged.
        if (gravity == Gravity.LEFT) {
            newGravity = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    ? Gravity.START
                    : Gravity.LEFT;
        } else if (gravity == Gravity.RIGHT) {
            newGravity = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    ? Gravity.END
                    : Gravity.RIGHT;
        } else {
            newGravity = gravity;
        }
        return newGravity;
    }
}
