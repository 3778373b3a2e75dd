/*
 * When the pager reports a new photo, makes the pager's current item the activity's current item,
 * shows that photo's name as the title and sets the check icon from its selection state.
 */
package com.nordafen.im;

import com.nordafen.im.media.viewer.AlbumPagers;
import com.nordafen.im.media.viewer.AlbumViewerActivity;

public class AlbumPagerSelectListener implements AlbumPagers.PageSelectListener {
    final AlbumViewerActivity activity;

    public AlbumPagerSelectListener(AlbumViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoSelected(int pos) {
        AlbumViewerActivity.setCurrentItem(activity, AlbumViewerActivity.getAlbumPagers(activity).getCurrentPhotoItem());
        // The title comes from the photo list at pos, not from the current item.
        AlbumViewerActivity.getTitleView(activity).setText(((MediaItem) AlbumViewerActivity.getPhotoList(activity).get(pos)).getName());
        AlbumViewerActivity.getCheckView(activity).setImageResource(SelectionManager.isSelected(AlbumViewerActivity.getCurrentItem(activity)) ? R.drawable.album_checked : R.drawable.album_unchecked);
    }
}
