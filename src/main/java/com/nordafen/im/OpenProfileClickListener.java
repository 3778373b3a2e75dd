/*
 * Opens FriendProfileActivity for a tapped user row. It records the row as the adapter's selected
 * item and starts the screen for a result with request code 1001 and need_refresh set. Taps on
 * phone-contact rows do nothing.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.friends.profile.FriendProfileActivity;

class OpenProfileClickListener implements View.OnClickListener{
    final ContactItem contact;
    final ContactSearchAdapter2 adapter;
    OpenProfileClickListener(ContactSearchAdapter2 adapter, ContactItem contact){
        this.adapter=adapter;
        this.contact=contact;
    }
    @Override
    public void onClick(View v) {

        if(contact.isUser){
            adapter.selectedItem = contact;
            Intent intent = new Intent(adapter.context, FriendProfileActivity.class);
            intent.putExtra("user_id",contact.user.id);
            intent.putExtra("need_refresh",true);
            adapter.context.startActivityForResult(intent, 1001);
        }

    }
}
