package com.nordafen.im;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Phone contacts read once at start-up. Without the contacts permission the read gives an empty
 * list (ContactUtils catches the SecurityException with any other failure).
 */
public class ContactCache {
    /**
     * Starts as an empty list, not null. Volatile so that the list load sets is seen by other
     * threads.
     */
    private static volatile List<PhoneContact> contacts = Collections.emptyList();

    public static void load(Context context) {
        contacts = ContactUtils.loadPhoneContacts(context);
    }
}
