/*
 * Click handler for a group row's content area: it opens ChatActivity with the group's id as the
 * session id and the session flagged as a group.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.chat.ChatActivity;

class GroupItemClickListener implements View.OnClickListener {
    final GroupResultAdapter adapter;
    final Group group;
    GroupItemClickListener(GroupResultAdapter adapter,Group group){
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // The Intent is built on the application context only to name the target class; it is
        // started from the adapter's activity.
        Intent intent = new Intent(AppContext.getContext(), ChatActivity.class);
        intent.putExtra("session_id", this.group.id);
        intent.putExtra("session_isgroup", true);
        adapter.context.startActivity(intent);
    }
}
