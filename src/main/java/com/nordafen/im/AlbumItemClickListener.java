/*
 * Routes clicks on album cells to the adapter's action listener. A click on the item_checkView
 * view goes to onCheckClick, any other view goes to onItemClick, and nothing happens while no
 * listener is set.
 */
package com.nordafen.im;

import android.view.View;

class AlbumItemClickListener implements View.OnClickListener {
    final AlbumExpandableAdapter adapter;

    AlbumItemClickListener(AlbumExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener == null) {
            return;
        }
        if (v.getId() != R.id.item_checkView) {
            adapter.actionListener.onItemClick(v);
        } else {
            adapter.actionListener.onCheckClick(v);
        }
    }
}
