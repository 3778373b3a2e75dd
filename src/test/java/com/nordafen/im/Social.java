package com.nordafen.im;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

/** For the tests of friends, groups and contacts: list rows on screen, the phone's address book, friendships. */
public final class Social {
    private Social() {
    }

    /** The row on screen (an item of a RecyclerView, ListView or GridView under root) that shows the text. */
    public static View row(View root, String text) {
        View row = findRow(root, text);
        if (row == null) {
            // The failure lists every visible text, to show what the screen held instead.
            throw new AssertionError("no row on screen shows \"" + text + "\"; texts: " + Host.visibleTexts(root));
        }
        return row;
    }

    /** Whether a row on screen under root shows the text. */
    public static boolean hasRow(View root, String text) {
        return findRow(root, text) != null;
    }

    private static View findRow(View v, String text) {
        // Hidden subtrees are skipped, and a view that is not a group holds no rows.
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) v;
        // Only a direct, visible child of a RecyclerView or AdapterView counts as a row. Elsewhere
        // the search goes deeper. The first match in depth-first order wins, so for a list inside
        // a list row, the outer row is returned.
        boolean isList = v instanceof RecyclerView || v instanceof AdapterView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (isList && child.getVisibility() == View.VISIBLE && Host.visibleTexts(child).contains(text)) {
                return child;
            }
            View found = findRow(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The phone's address book, name, number, name, number...: a contacts provider that answers
     * Phone.CONTENT_URI as a device's does, refusing callers without READ_CONTACTS.
     */
    public static void addressBook(String... namesAndNumbers) {
        // Set before the provider is registered, so that the new provider answers with these
        // entries.
        AddressBook.entries = namesAndNumbers;
        // Registered under the contacts authority, so queries on Phone.CONTENT_URI reach this
        // provider.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    /** The device's contacts provider (only the phone numbers). */
    public static class AddressBook extends ContentProvider {
        static String[] entries = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The app's own READ_CONTACTS grant decides whether the query works, which lets a test
            // cover the refused case.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: reading contacts requires " + Manifest.permission.READ_CONTACTS);
            }
            // The uri, projection, selection and sort order are all ignored: every query returns
            // all entries in the given order, and none has a photo.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI});
            // A trailing name without a number is dropped. With no entries the cursor is empty.
            for (int i = 0; i + 1 < entries.length; i += 2) {
                cursor.addRow(new Object[]{entries[i], entries[i + 1], null});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return Phone.CONTENT_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The address book is read-only: any write throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Makes the others friends of me on the server (both ways), then syncs friends and groups as
     * the app does after signing in (GroupApi.fetchGroups), and waits for it.
     */
    public static void befriend(TestUsers.Account me, TestUsers.Account... others) throws Exception {
        for (TestUsers.Account other : others) {
            // The friendship is stored in both directions.
            Host.server.store().addFriend(me.userId, other.userId);
            Host.server.store().addFriend(other.userId, me.userId);
        }
        // The sync runs after the server changes, so the app's local friend list picks them up.
        sync(me);
    }

    /** Loads friends and groups from the server as the app does after signing in, and waits for it. */
    public static List<Contact> sync(TestUsers.Account me) throws Exception {
        final AtomicReference<List<Contact>> synced = new AtomicReference<>();
        GroupApi.fetchGroups(me.userId, new GroupApi.ResultCallback<List<Contact>>() {
            @Override
            public void onResult(List<Contact> result) {
                synced.set(result);
            }
        });
        // Waits up to 10 s. A callback that delivers null counts as no answer, so the wait runs
        // out.
        Host.waitFor("the sync of friends and groups", 10000, () -> synced.get() != null);
        return synced.get();
    }

    /** A group made on the server: the owner first, then the members in their order. Returns its id. */
    public static String group(String name, TestUsers.Account owner, TestUsers.Account... members) {
        standin.Store store = Host.server.store();
        standin.Store.Group group = store.newGroup(name);
        // The owner is added first, so the server's member order is the owner, then the members as
        // given.
        store.addMember(group, owner.userId);
        for (TestUsers.Account member : members) {
            store.addMember(group, member.userId);
        }
        return group.id;
    }
}
