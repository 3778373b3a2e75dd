/*
 * File-system checks and directory setup on string paths.
 */
package com.nordafen.im;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
	public static boolean isExistingFile(String path) {
		boolean result = false;

		// A null or empty path returns false without touching the file system.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			result = file.exists() && file.isFile();
		}

		return result;
	}

	public static long fileLength(String path) {
		long result = 0;
		File file = new File(path);
		// Returns 0 for a missing path or a directory.
		if (file.exists() && file.isFile()) {
			result = file.length();
		}

		return result;
	}

	public static void ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			// A plain file sitting at the path is deleted so that the directory can be created in
			// its place.
			if (dir.exists()) {
				dir.delete();
			}
			dir.mkdirs();
		}
	}
}
