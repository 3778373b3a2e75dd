/*
 * Long-click handler for session tiles that forwards non-stranger sessions to the adapter's
 * listener and returns true to consume the event.
 */
package com.nordafen.im;

import android.view.View;

class SessionLongClickListener implements View.OnLongClickListener {
    final SessionAdapter adapter;

    SessionLongClickListener(SessionAdapter sessionAdapter) {
        this.adapter = sessionAdapter;
    }

    @Override
    public boolean onLongClick(View v) {
        ChatSession session = (ChatSession) v.getTag();
        if (session.isStranger) {
            // Returning false for stranger sessions leaves the long press unhandled.
            return false;
        }
        this.adapter.listener.onSessionLongClick(session);
        return true;
    }
}
