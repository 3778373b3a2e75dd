package com.nordafen.im;

import java.util.Comparator;

final class ContactComparator implements Comparator {
    @Override
    public int compare(Object c1, Object c2) {
        return compareContacts((IndexedContact) c1, (IndexedContact) c2);
    }

    public int compareContacts(IndexedContact contact1, IndexedContact contact2) {
        // If the second contact is "#" the result is -1 even when both are, so the order is not
        // symmetric and sort may throw.
        return contact2.getSortLetter(contact2.nickname).equals("#") ? -1 : (contact1.getSortLetter(contact1.nickname).equals("#") ? 1 :
                contact1.getSortLetter(contact1.nickname).compareTo(contact2.getSortLetter(contact2.nickname)));
    }
}
