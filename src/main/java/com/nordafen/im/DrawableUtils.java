/*
 * Reports whether a drawable is flagged to mirror itself in right-to-left layouts, through
 * Drawable.isAutoMirrored.
 */
package com.nordafen.im;

import android.graphics.drawable.Drawable;

class DrawableUtils {

	public static boolean isMirrored(Drawable drawable) {
		return drawable.isAutoMirrored();
	}
}
