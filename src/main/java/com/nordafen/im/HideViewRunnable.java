/*
 * Deferred step that bindThumb in SessionAdapter posts one second after handing a video path to
 * the holder's video view; it hides the still thumbnail so only the video view remains visible.
 */
package com.nordafen.im;

import android.view.View;

class HideViewRunnable implements Runnable {
    final SessionAdapter adapter;
    final SessionAdapter.SessionViewHolder holder;

    HideViewRunnable(SessionAdapter sessionAdapter, SessionAdapter.SessionViewHolder sessionViewHolder) {
        this.adapter = sessionAdapter;
        this.holder = sessionViewHolder;
    }

    @Override
    public void run() {
        this.holder.thumbView.setVisibility(View.GONE);
    }
}
