/*
 * Click handler for the trailing append tile of SessionAdapter that forwards the click to the
 * adapter's listener.
 */
package com.nordafen.im;

import android.view.View;

class AppendClickListener implements View.OnClickListener {
    final SessionAdapter adapter;

    AppendClickListener(SessionAdapter sessionAdapter) {
        this.adapter = sessionAdapter;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click does nothing.
        if (this.adapter.listener != null) {
            this.adapter.listener.onAppendClick();
        }
    }
}
