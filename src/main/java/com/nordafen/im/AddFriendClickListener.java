/*
 * Handles a tap on a contact row's add button: it records the contact as the adapter's selected
 * item, swaps the button for a progress spinner and starts the friend request through the adapter.
 */
package com.nordafen.im;

import android.view.View;

class AddFriendClickListener implements View.OnClickListener{
    final ContactItem contact;
    final ContactSearchAdapter2.ContactViewHolder holder;
    final ContactSearchAdapter2 adapter;
    AddFriendClickListener(ContactSearchAdapter2 adapter, ContactItem contact, ContactSearchAdapter2.ContactViewHolder holder){
        this.adapter=adapter;
        this.contact=contact;
        this.holder=holder;
    }
    @Override
    public void onClick(View v) {

        adapter.selectedItem = contact;
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.addButton.setVisibility(View.GONE);
        adapter.addFriend(contact,holder);
    }
}
