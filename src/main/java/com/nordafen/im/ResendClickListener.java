/*
 * Passes the failed message to the adapter's item click listener when the failed icon is tapped;
 * with no listener set, the tap does nothing.
 */
package com.nordafen.im;

import android.view.View;

class ResendClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;
    final ChatMessage message;

    ResendClickListener(ChatMessageAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(message);
        }
    }
}
