/*
 * Background task that loads media groups for a content view in execute and publishes them to its
 * adapter in callback. The two steps share state through contentView.items and the paused flag.
 */
package com.nordafen.im;

import com.nordafen.im.media.base.BaseContentView;

import java.util.ArrayList;

public class LoadAlbumsTask extends TaskRunner.BackgroundTask {
    final BaseContentView contentView;

    public LoadAlbumsTask(BaseContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void execute() {
        this.contentView.pendingRefresh = false;
        // Set here and cleared at the end of callback.
        this.contentView.paused = true;
        try {
            // Unfiltered views get the merged gallery, which can include a video group. Filtered
            // views get albums of the filter's type.
            this.contentView.items = BaseContentView.isUnfiltered(this.contentView) ?
                    LocalAlbumLoader.getInstance().loadGalleryItems().getGroups() :
                    LocalAlbumLoader.getInstance().loadAlbums(BaseContentView.getFilter(this.contentView)).getGroups();
        } catch (MediaException e) {
            AppLog.d("BaseContentView", e.toString());
            // A failed load leaves an empty list, so callback still clears the adapter and clears
            // paused.
            this.contentView.items = new ArrayList<>();
        }
    }

    @Override
    public void callback(Exception exception) {
        this.contentView.adapter.setGroups(this.contentView.items);
        // Selects the first group only when at least one was loaded.
        if (this.contentView.items.size() > 0) {
            this.contentView.listView.selectGroup(0);
        }
        this.contentView.paused = false;
    }
}
