/*
 * Static helper that fetches a drawable resource through Context.getDrawable.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.drawable.Drawable;

class ContextDrawables {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
