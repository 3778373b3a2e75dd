/*
 * Opens a profile when a friend row is tapped. It first records the contact as the adapter's
 * selection, which the search fragment checks on resume. It opens the user's own profile screen
 * when the contact id equals the signed-in user's id, and the friend profile screen otherwise.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.friends.profile.FriendProfileActivity;
import com.nordafen.im.me.profile.MyProfileActivity;

class ProfileClickListener implements View.OnClickListener {

    final FriendIndexAdapter adapter;
    final FriendItem item;

    ProfileClickListener(FriendIndexAdapter adapter, FriendItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.selected = item.contact;
        boolean self = UserCenter.getInstance().getUserId().equals(item.contact.id);
        Intent launcher = new Intent(adapter.context, self? MyProfileActivity.class : FriendProfileActivity.class);
        launcher.putExtra("user_id", item.contact.id);
        launcher.putExtra("need_refresh", true);
        adapter.context.startActivity(launcher);
    }
}
