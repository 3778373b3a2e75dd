/*
 * Orders ContactItems by their phone contact's sortKey and puts every "#" key after all others;
 * for example "B" comes before "#", and "A" before "B" by String.compareTo.
 */
package com.nordafen.im;

import java.util.Comparator;

final class ContactNameComparator implements Comparator {
    public int compare(Object object1, Object object2) {
        return this.compareByName((ContactItem) object1, (ContactItem) object2);
    }
    public int compareByName(ContactItem contact1, ContactItem contact2) {
        if (contact2.phoneContact.sortKey.equals("#")) return contact1.phoneContact.sortKey.equals("#") ? 0 : -1;
        if (contact1.phoneContact.sortKey.equals("#")) return 1;
        return contact1.phoneContact.sortKey.compareTo(contact2.phoneContact.sortKey);
    }
}
