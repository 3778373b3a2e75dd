/*
 * Click handler for a user's avatar in the search results: it opens FriendProfileActivity for that
 * user, started from the adapter's activity.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordafen.im.friends.profile.FriendProfileActivity;

class UserProfileClickListener implements View.OnClickListener {
    final UserResultAdapter adapter;
    final User user;
    UserProfileClickListener(UserResultAdapter adapter,User user){
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // The user's id is placed in a Bundle under "user_id" and merged into the Intent's extras,
        // so the profile screen reads it as a string extra.
        Intent intent = new Intent(adapter.context, FriendProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user.id);
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
    }
}
