/*
 * Opens a mail composer addressed to one recipient, with a subject and a body. The body is a
 * divider followed by app and device details from DeviceInfo.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class EmailIntentHelper {

	public static void sendFeedbackEmail(Context context,
			String mail_to, String mail_title) {
		try {
	        // A mailto URI with ACTION_SENDTO is matched by apps that handle email.
	        Uri uri = Uri.parse("mailto:" + mail_to);
	        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
	        it.setData(uri);
	        it.putExtra(Intent.EXTRA_SUBJECT, mail_title);

			StringBuilder body = new StringBuilder();
			String deviceInfo = buildDeviceInfo(context);
			// The leading blank lines leave room for the user to type above the divider.
			body.append("\n\n\n\n--------------------------------------------\n")
				.append(context.getString(R.string.common_send_email_divider_message))
				.append("\n--------------------------------------------\n")
				.append(deviceInfo);

			it.putExtra(Intent.EXTRA_TEXT, body.toString());
	        // Needed because the context may not be an Activity.
	        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Any exception, such as no app handling mailto, is dropped and nothing is shown.
	        context.startActivity(it);
		} catch (Exception e) {

		}
	}

	private static String buildDeviceInfo(Context context) {
		DeviceInfo deviceInfo = DeviceInfo.get(context);
		// Seven labelled lines, each ending in a newline.
		return SqlUtils.format("%s\n%s\n%s\n%s\n%s\n%s\n%s\n",
				"App: Seeya",
				"App Version: " + deviceInfo.appVersion,
				"Model: " + deviceInfo.model,
				"Region: " + deviceInfo.region,
				"Language: " + deviceInfo.language,
				"OS Type: " + deviceInfo.osType,
				"OS Version: " + deviceInfo.osVersion);
	}
}
