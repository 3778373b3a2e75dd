package com.nordafen.im;

import android.view.View;

class ContactItemClickListener implements ceq.b<ContactWrapper> {
    final AddFriendContactsFragment fragment;
    ContactItemClickListener(AddFriendContactsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Rows act through the add button and info layout listeners instead.
     */
    @Override
    public void a(View v, int originalPosition, int currentPosition, ContactWrapper entity) {
        // no action on item click
    }
}
