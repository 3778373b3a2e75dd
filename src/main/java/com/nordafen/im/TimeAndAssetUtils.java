/*
 * Time formatting helpers, plus a copy of an app asset into a file.
 */
package com.nordafen.im;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public final class TimeAndAssetUtils {

	public static String formatDuration(long ms) {
		// Milliseconds below a full second are dropped. 3,725,000 ms is 3725 s, which gives hour
		// 1, minute 2, second 5 and "01:02:05".
		long tmp = ms / 1000;
		int hour = (int) (tmp / 3600);
		tmp = tmp - hour * 3600;
		int minute = (int) (tmp / 60);
		int second = (int) (tmp - minute * 60);
		// Hours above 99 simply print with more digits.
		return SqlUtils.format("%02d:%02d:%02d", hour, minute, second);
	}

	public static String formatTimestamp(long timestamp) {
		// Uses the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(timestamp);
	}

	public static void copyAssetToFile(Context context, String vcardAsset,
			String directory, String fileName, boolean override) throws IOException {
		File outFile = new File(directory + File.separator + fileName);
		// An existing file is kept as it is unless override is true.
		if (!override && outFile.exists()) {
			return;
		}
		File dir = new File(directory);
		// mkdirs also creates any missing parent directories.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		outFile = new File(directory + File.separator + fileName);
		if (!override && outFile.exists()) {
		} else {
			outFile.createNewFile();
		}

		// Copies in chunks of 16 KB until read returns no more bytes.
		byte[] buffer = new byte[16 * 1024];
		InputStream is = context.getAssets().open(vcardAsset);
		FileOutputStream fos = new FileOutputStream(outFile);

		int count;
		while ((count = is.read(buffer)) > 0) {
			fos.write(buffer, 0, count);
		}
		fos.close();
		fos.flush();
	}

}
