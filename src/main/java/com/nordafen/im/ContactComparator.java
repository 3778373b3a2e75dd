package com.nordafen.im;

import java.util.Comparator;

final class ContactComparator implements Comparator {
    @Override
    public int compare(Object c1, Object c2) {
        return compareContacts((IndexedContact) c1, (IndexedContact) c2);
    }

    public int compareContacts(IndexedContact contact1, IndexedContact contact2) {
        // Contacts whose sort letter is "#" are placed after all others; two such contacts
        // compare as equal.
        return (contact1.getSortLetter(contact1.nickname).equals("#") && contact2.getSortLetter(contact2.nickname).equals("#")) ? 0 :
                contact2.getSortLetter(contact2.nickname).equals("#") ? -1 : (contact1.getSortLetter(contact1.nickname).equals("#") ? 1 :
                contact1.getSortLetter(contact1.nickname).compareTo(contact2.getSortLetter(contact2.nickname)));
    }
}
