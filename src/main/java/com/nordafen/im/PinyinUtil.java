package com.nordafen.im;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Latin spelling of a name, used for the index letters of lists: Chinese characters become pinyin
 * (through the platform's ICU transliterator, Android 10 and later); other text, and all text on
 * older systems, is returned as it is.
 */
public class PinyinUtil {
    private static Transliterator hanToLatin;

    public static String toPinyin(String text) {
        if (text == null || Build.VERSION.SDK_INT < 29) {
            return text;
        }
        synchronized (PinyinUtil.class) {
            if (hanToLatin == null) {
                hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return hanToLatin.transliterate(text);
        }
    }
}
