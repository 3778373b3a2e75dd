/*
 * Reacts to picks in the album grid. A selection change updates the count on the album activity,
 * using zero for a null list. A single pick opens a preview: a video opens the video player with
 * the item as JSON under request code 7. Any other item opens the image viewer with the item and
 * the album view's preview list, both as JSON, under request code 8.
 */
package com.nordafen.im;

import android.content.Intent;

import com.nordafen.im.media.album.AlbumActivity;
import com.nordafen.im.media.base.BaseContentView;
import com.nordafen.im.media.video.VideoPlayerActivity;
import com.nordafen.im.media.viewer.AlbumViewerActivity;

import java.util.List;

public class AlbumItemListener implements BaseContentView.PickListener {
    final AlbumActivity albumActivity;

    public AlbumItemListener(AlbumActivity activity) {
        albumActivity = activity;
    }

    @Override
    public void onPickedAll(List<MediaItem> selection) {
        AlbumActivity.updateSelectionCount(albumActivity, selection == null? 0 : selection.size());
    }

    @Override
    public void onPicked(MediaItem item) {
        if (item instanceof VideoItem) {
            Intent intent = new Intent(albumActivity, VideoPlayerActivity.class);
            intent.putExtra("preview_content_current_item", AppContext.toJson(item));
            albumActivity.startActivityForResult(intent, 7);
        } else {
            Intent intent = new Intent(albumActivity, AlbumViewerActivity.class);
            List<MediaItem> items = AlbumActivity.getAlbumView(albumActivity).getPreviewItems(item);
            String imageItems = AppContext.toJson(items);
            intent.putExtra("preview_content_current_item", AppContext.toJson(item));
            intent.putExtra("preview_content_show_items", imageItems);
            albumActivity.startActivityForResult(intent, 8);
        }
    }
}
