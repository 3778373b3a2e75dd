/*
 * Turns a byte count into text in KB or MB. BigDecimal division to two decimals with rounding mode
 * 0 (ROUND_UP) rounds away from zero.
 */
package com.nordafen.im;

import java.math.BigDecimal;

public class FileSizeFormatter {
	public static String formatFileSize(long size) {
		String result = null;

		BigDecimal temp = new BigDecimal(size);
		float sizeK = temp.divide(new BigDecimal(1024), 2, 0).floatValue();
		float sizeM = temp.divide(new BigDecimal(1024 * 1024), 2, 0).floatValue();
		// Exactly 1 MB gives sizeM 1.0, which is not above 1, so the result is "1024.0KB".
		// 3,000,000 bytes gives 2.87 and "2.87MB".
		if (sizeM > 1) {
			result = sizeM + "MB";
		} else {
			result = sizeK + "KB";
		}

		return result;
	}
}
