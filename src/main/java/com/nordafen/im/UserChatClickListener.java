/*
 * Click handler for a user row's content area: it opens a one-to-one ChatActivity with the user's
 * id as the session id and the group flag set to false.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.chat.ChatActivity;

class UserChatClickListener implements View.OnClickListener {
    final UserResultAdapter adapter;
    final User user;
    UserChatClickListener(UserResultAdapter adapter, User user){
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // The application context only names the target class; the start goes through the
        // adapter's activity.
        Intent intent = new Intent(AppContext.getContext(), ChatActivity.class);
        intent.putExtra("session_id", this.user.id);
        intent.putExtra("session_isgroup", false);
        adapter.context.startActivity(intent);
    }
}
