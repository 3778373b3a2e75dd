/*
 * isEnabled returns the cached flag when it is set and true otherwise; the context argument is not
 * read.
 */
package com.nordafen.im;

import android.content.Context;

public class FlagStore {
	private static Boolean cachedFlag = null;

	public static boolean isEnabled(Context context) {
		return cachedFlag != null ? cachedFlag.booleanValue() : true;
	}
}
