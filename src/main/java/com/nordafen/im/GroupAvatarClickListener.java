/*
 * Click handler for a group's avatar in the group search results: it opens
 * ChatGroupDetailsActivity for that group, started from the adapter's activity.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordafen.im.chat.detail.ChatGroupDetailsActivity;

class GroupAvatarClickListener implements View.OnClickListener {
    final GroupResultAdapter adapter;
    final Group group;
    GroupAvatarClickListener(GroupResultAdapter adapter,Group group){
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, ChatGroupDetailsActivity.class);
        // The id travels in a Bundle under "group_id", merged into the Intent's extras, so the
        // receiving activity reads it as an ordinary string extra.
        Bundle bundle = new Bundle();
        bundle.putString("group_id", group.id);
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
    }
}
