/*
 * Opens the chat screen for the session that StrangerListAdapter stored as the clicked view's tag,
 * passing its id and group flag.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.chat.ChatActivity;

class StrangerItemClickListener implements View.OnClickListener {
    final StrangerListAdapter adapter;

    StrangerItemClickListener(StrangerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Relies on bindViewHolder having set the tag; any other tag type throws
        // ClassCastException.
        ChatSession session = (ChatSession) v.getTag();
        Intent intent = new Intent(AppContext.get(), ChatActivity.class);
        intent.putExtra("session_id", session.id);
        intent.putExtra("session_isgroup", session.isGroup);
        // The activity is started from the view's context, not the application context used to
        // build the intent.
        v.getContext().startActivity(intent);
    }
}
