/*
 * Sends two action-only intents, an exit request and a logout, through the LocalBroadcaster
 * instance for the given context. Neither intent carries extras, so receivers act on the action
 * string alone.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;

public class AppBroadcasts {
	public static void broadcastExit(Context context) {
		Intent appExit = new Intent(
				"com.talnero.action.EXIT_SELF");
		LocalBroadcaster.getInstance(
				context).sendBroadcast(appExit);
	}

	public static void broadcastLogout(Context context) {
		// Log out
		Intent multisharelogout = new Intent(
				"com.nordafen.im.action.LOGOUT");
		LocalBroadcaster.getInstance(
				context).sendBroadcast(multisharelogout);
	}
}
