/*
 * Returns a color resource through Context.getColor, which requires API level 23.
 */
package com.nordafen.im;

import android.content.Context;

class ColorHelper {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
