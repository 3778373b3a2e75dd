/*
 * Connects the album adapter's cell actions to a content view. An item tap hands the item to the
 * view's pick listener. A check tap toggles selection through the adapter and then reports the
 * whole current selection.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.media.base.BaseContentView;

public class ContentSelectionListener implements AlbumExpandableAdapter.OnItemActionListener {
    final BaseContentView contentView;


    public ContentSelectionListener(BaseContentView contentView) {
        this.contentView = contentView;
    }
    @Override
    public void onItemLongClick(View v) {
        if (BaseContentView.checkDoubleClick(contentView, v)) {
            
        }
    }

    @Override
    public void onItemClick(View v) {
        AlbumExpandableAdapter.ViewHolder holder = (AlbumExpandableAdapter.ViewHolder) v.getTag();
        MediaItem item = (MediaItem) holder.item;

        if (item == null) {
            return;
        }

        // In unfiltered mode, a ContentItem is not picked while any item is selected. Every other
        // item is picked on tap.
        if (!(BaseContentView.isUnfiltered(this.contentView) && item instanceof ContentItem &&
                SelectionManager.getSelectedCount(BaseContentView.getFilter(this.contentView), BaseContentView.isUnfiltered(this.contentView)) > 0)) {
            contentView.pickListener.onPicked(item);
        }
    }

    @Override
    public void onCheckClick(View v) {
        // A tap that checkDoubleClick flags is dropped before any selection change.
        if (BaseContentView.checkDoubleClick(this.contentView, v)) {
            return;
        }

        // The adapter toggles the item and enforces the selection limit before the selection list
        // is read below.
        this.contentView.adapter.onItemClick(v);

        // Reports the full selection list after the toggle, including when the toggle was refused.
        contentView.pickListener.onPickedAll(SelectionManager.getSelectedItems((MediaType) null, BaseContentView.isUnfiltered(this.contentView)));

    }
}
