/*
 * Opens FriendProfileActivity with the user id under "user_id", using the holder's context. It
 * reads the holder's user at click time and is only attached once bind has set that user.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordafen.im.friends.profile.FriendProfileActivity;

// Opens the friend profile page for {@link UserResultViewHolder}.
class UserClickListener implements View.OnClickListener {
    final UserResultViewHolder vh;
    UserClickListener(UserResultViewHolder dis) {
        vh = dis;
    }

    @Override
    public void onClick(View v) {
        Intent intent  = new Intent(vh.context , FriendProfileActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("user_id", vh.user.id);
        intent.putExtras(bundle);
        vh.context.startActivity(intent);
    }
}
