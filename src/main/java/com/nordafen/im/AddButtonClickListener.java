/*
 * Forwards a tap on a contact row's add button to the fragment's addFriend, passing the row's
 * contact and view holder so the request can drive that row's spinner and icons.
 */
package com.nordafen.im;

import android.view.View;

class AddButtonClickListener implements View.OnClickListener {
    final AddFriendContactsFragment.ContactsSectionAdapter section;
    final ContactWrapper user;
    final AddFriendContactsFragment.ContactsSectionAdapter.ContactViewHolder holder;
    AddButtonClickListener(AddFriendContactsFragment.ContactsSectionAdapter section, ContactWrapper user, AddFriendContactsFragment.ContactsSectionAdapter.ContactViewHolder holder) {
        this.section = section;
        this.user = user;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        section.fragment.addFriend(user.contact, holder);
    }
}
