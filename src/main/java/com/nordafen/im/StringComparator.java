/*
 * Compares Strings in natural lexicographic order through String.compareTo; the raw compare casts
 * both arguments to String.
 */
package com.nordafen.im;

import java.util.Comparator;

final class StringComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareStrings((String) o1, (String) o2);
    }

    public int compareStrings(String s1, String s2) {
        return s1.compareTo(s2);
    }
}
