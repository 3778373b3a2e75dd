package com.nordafen.im;

import java.util.Comparator;

final class PhoneComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return comparePhones((PhoneContact) o1, (PhoneContact) o2);
    }

    public int comparePhones(PhoneContact phone1, PhoneContact phone2) {
        // Same "#" handling as ContactComparator; two "#" entries compare as -1 both ways.
        return phone2.getSortLetter().equals("#") ? -1 : phone1.getSortLetter().equals("#") ? 1 : phone1.getSortLetter().compareTo(phone2.getSortLetter());
    }
}
