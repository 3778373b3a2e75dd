/*
 * Colours every case-insensitive occurrence of a keyword in text. The keyword's regex
 * metacharacters are escaped first, so it is matched literally.
 */
package com.nordafen.im;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {

	public static SpannableStringBuilder buildHighlight(String str,
			String highlight, int color) {
		SpannableStringBuilder branded = new SpannableStringBuilder(str);
		// Escaping makes "a.b" match only that literal text and not "axb".
		Pattern p = Pattern.compile(escapeRegex(highlight), Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(str);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			// Zero-length matches are skipped. An empty keyword therefore matches at every
			// position but colours nothing.
			if (start == end) {
				continue;
			}
			branded.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return branded;
	}

	public static void highlight(TextView title, String highlight) {
		if (title != null) {
			// Only this overload checks for a null TextView; the three-argument one uses title
			// directly.
			highlight(title, highlight, title.getResources()
					.getColor(R.color.search_text_mark_color));
		}
	}

	public static void highlight(TextView title, String highlight, int color) {
		// Empty text is left alone, and any existing spans stay untouched.
		if (title.getText() == null
				|| TextUtils.isEmpty(title.getText().toString())) {
			return;
		}
		String str = title.getText().toString();
		// The text is replaced with a new spannable built from its plain string, so earlier spans
		// are lost.
		title.setText(buildHighlight(str, highlight, color));
	}



	public static String escapeRegex(String keyword) {
		String escaped = keyword;
		if (StringChecks.isNotEmpty(escaped)) {
			// The backslash comes first, so the backslashes added for later characters are not
			// escaped a second time. "1+1" becomes "1\+1".
			String[] escapedStrs = { "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?",
							"^", "{", "}", "|" };
			for (int i = 0, len = escapedStrs.length; i < len; i++) {
				String str = escapedStrs[i];
				if (escaped.contains(str)) {
					escaped = escaped.replace(str, "\\" + str);
				}
			}
		}
		return escaped;
	}
}
