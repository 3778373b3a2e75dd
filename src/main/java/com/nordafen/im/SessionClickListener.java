/*
 * Shared click handler for session tiles and no-chat go buttons. It reads the session from the
 * view tag and opens the stranger screen for stranger sessions or the chat screen otherwise,
 * passing the session id and group flag.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.stranger.StrangerActivity;

class SessionClickListener implements View.OnClickListener {
    final SessionAdapter adapter;

    SessionClickListener(SessionAdapter sessionAdapter) {
        this.adapter = sessionAdapter;
    }

    @Override
    public void onClick(View v) {
        ChatSession session = (ChatSession) v.getTag();
        Intent intent;
        if (session.isStranger) {
            // The intent is built on the application context but started from the clicked view's
            // context.
            intent = new Intent(AppContext.get(), StrangerActivity.class);
        } else {
            intent = new Intent(AppContext.get(), ChatActivity.class);
        }
        intent.putExtra("session_id", session.id);
        intent.putExtra("session_isgroup", session.isGroup);
        v.getContext().startActivity(intent);
    }
}
