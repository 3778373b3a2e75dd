/*
 * Click handler for a session row in the search results: it opens ChatActivity for the session,
 * passing its id, its group flag and the current search keyword.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.chat.ChatActivity;

class SessionClickListener2 implements View.OnClickListener {
    final SessionResultAdapter adapter;
    final ChatSession session;

    SessionClickListener2(SessionResultAdapter adapter, ChatSession session) {
        this.adapter = adapter;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(AppContext.getContext(), ChatActivity.class);
        intent.putExtra("session_id", this.session.id);
        intent.putExtra("session_isgroup", this.session.isGroup);
        // The keyword is read from the adapter when the click happens, under "search_keyword",
        // together with the session's id and group flag.
        intent.putExtra("search_keyword", adapter.keyword);
        adapter.context.startActivity(intent);
    }
}
