/*
 * Opens the group chat for a tapped group row. It builds a ChatActivity intent that carries the
 * contact id as the session id plus a group flag, and starts it only while the adapter still holds
 * an activity.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.chat.ChatActivity;

class GroupChatClickListener implements View.OnClickListener {

    final GroupIndexAdapter adapter;
    final IndexableContact item;

    GroupChatClickListener(GroupIndexAdapter adapter, IndexableContact item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent chatIntent = new Intent(AppContext.getContext(), ChatActivity.class);
        chatIntent.putExtra("session_id", item.contact.id);
        chatIntent.putExtra("session_isgroup", true);
        if(adapter.activity != null) {
            adapter.activity.startActivity(chatIntent);
        }
    }
}
