/*
 * Forwards a click on a group row to the adapter's listener with that row's message; when no
 * listener is set, the click is ignored.
 */
package com.nordafen.im;

import android.view.View;

class MessageClickAdapter implements View.OnClickListener {
    final SeekAdapter adapter;
    final ChatMessage message;

    MessageClickAdapter(SeekAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onMessageClick(message);
        }
    }
}
