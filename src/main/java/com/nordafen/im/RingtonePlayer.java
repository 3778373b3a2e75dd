/*
 * Plays the device's default notification sound once, using the application context.
 */
package com.nordafen.im;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class RingtonePlayer {
	public static void playDefaultRingtone() {
		Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(AppContext
				.get(), notifyUri);
		r.play();
	}
}
