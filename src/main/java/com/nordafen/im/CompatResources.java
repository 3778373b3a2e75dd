/*
 * Chooses drawable and color lookups by platform level. From API 21 drawables come through
 * ContextDrawables, and from API 23 colors come through ColorHelper. Below those levels it uses
 * the older Resources getters.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class CompatResources
{
    public static final Drawable getDrawableCompat(final Context context, final int drawableId) {
        return Build.VERSION.SDK_INT >= 21 ? ContextDrawables.getDrawable(context, drawableId) : context.getResources().getDrawable(drawableId);
    }

    public static final int getColorCompat(final Context context, final int colorId) {
        return Build.VERSION.SDK_INT >= 23 ? ColorHelper.getColor(context, colorId) : context.getResources().getColor(colorId);
    }
}
