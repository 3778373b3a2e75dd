/*
 * Click listener for the index adapter's rows, which hold the non-VISI contacts; because
 * onItemClick is empty, tapping those rows does nothing.
 */
package com.nordafen.im;

import android.view.View;

import me.yokeyword.indexablerv.IndexableAdapter;

class ContactItemClickListener implements IndexableAdapter.OnItemContentClickListener<ContactWrapper> {
    final AddFriendContactsFragment fragment;
    ContactItemClickListener(AddFriendContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int originalPosition, int currentPosition, ContactWrapper entity) {
        // no action on item click
    }
}
