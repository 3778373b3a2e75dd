/*
 * Passes a layout direction straight through to the given drawable; a null drawable throws
 * NullPointerException.
 */
package com.nordafen.im;

import android.graphics.drawable.Drawable;

class DrawableLayoutUtils {
    public static void setDrawableLayoutDirection(Drawable drawable, int layoutDirection) {
        drawable.setLayoutDirection(layoutDirection);
    }
}
