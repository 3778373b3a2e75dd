/*
 * Forwards long clicks to the adapter's action listener when one is set. It returns true in every
 * case, so the long click counts as handled even without a listener.
 */
package com.nordafen.im;

import android.view.View;

class AlbumItemLongClickListener implements View.OnLongClickListener {
    final AlbumExpandableAdapter adapter;


    AlbumItemLongClickListener(AlbumExpandableAdapter adapter) {
        this.adapter = adapter;

    }

    @Override
    public boolean onLongClick(View v) {
        if (this.adapter.actionListener == null) {
            return true;
        }
        this.adapter.actionListener.onItemLongClick(v);
        return true;
    }
}
