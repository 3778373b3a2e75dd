/*
 * Orders PhoneContact entries by getSortLetter in natural String order, so "B" comes before "K".
 * The raw compare casts both arguments, so only PhoneContacts may be passed.
 */
package com.nordafen.im;

import java.util.Comparator;

final class PhoneComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return comparePhones((PhoneContact) o1, (PhoneContact) o2);
    }

    public int comparePhones(PhoneContact phone1, PhoneContact phone2) {
        // "#" entries sort last, as in ContactComparator; two "#" entries compare as equal.
        return phone2.getSortLetter().equals("#") ? ("#".equals(phone1.getSortLetter()) ? 0 : -1) : phone1.getSortLetter().equals("#") ? 1 : phone1.getSortLetter().compareTo(phone2.getSortLetter());
    }
}
