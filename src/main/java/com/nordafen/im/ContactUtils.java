/*
 * Builds sorted contact lists from two sources: address-book phone entries read through the
 * Android contacts provider, and the app's friend list from UserManager minus the signed-in user.
 * The shared static comparators sort both lists by first letter, with "#" entries last.
 */
package com.nordafen.im;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactUtils {
    private static Comparator<IndexedContact> contactOrder = new ContactComparator();
    private static Comparator<PhoneContact> phoneOrder = new PhoneComparator();
    // Not used at the moment
    private static Comparator<String> stringOrder = new StringComparator();

    /**
     * get all contacts in the phone
     */
    public static List<PhoneContact> loadPhoneContacts(Context context) {
        Cursor cursor = null;
        List<PhoneContact> contacts = new ArrayList<>();
        try {
            // A null projection returns every column; each row of this table is one phone number,
            // so a person with two numbers becomes two PhoneContact entries.
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
					null, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String thumb = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                contacts.add(new PhoneContact(name, phoneNumber, thumb));
            }
            Collections.sort(contacts, phoneOrder);
        } catch (Exception e) {
            return contacts;
        } finally {
            // The finally block runs after the catch's return as well, so the cursor is closed on
            // every path.
            ScreenUtils2.closeQuietly(cursor);
        }
        return contacts;
    }

    /**
     * load all friends
     */
    public static List<IndexedContact> loadFriends() {
        List<IndexedContact> contacts = new ArrayList<>();
        List<User> users = UserManager.getInstance().getUserList();
        for (User u : users) {
            // Entries are matched by id, so only the signed-in account is dropped; the rest become
            // IndexedContact with type 0, selectable.
            if (!u.id.equals(UserCenter.getInstance().getUserId()))
                contacts.add(new IndexedContact(0, u));
        }
        Collections.sort(contacts, contactOrder);
        return contacts;
    }
}
