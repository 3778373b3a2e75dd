/*
 * Runs after the album load finishes. It hands the loaded items to the pager, then shows either an
 * empty-state message or the controls for the current item, and hides the loading view last. The
 * exception argument is never read, so a failed load takes the same path.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.media.viewer.AlbumViewerActivity;

public class AlbumLoadTask extends TaskRunner.CallbackTask {
    final AlbumViewerActivity activity;

    public AlbumLoadTask(AlbumViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Exception exception) {
        AlbumViewerActivity.getAlbumPagers(activity).setPhotos(AlbumViewerActivity.getAlbumItems(activity));

        // A null current item means there is nothing to show, so the pager and footer are hidden
        // and only the empty message stays visible.
        if (AlbumViewerActivity.getCurrentItem(activity) == null) {
            AlbumViewerActivity.getEmptyTextView(activity).setText(activity.getResources().getString(R.string.album_no_local_photo_info));
            AlbumViewerActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
            AlbumViewerActivity.getAlbumPagers(activity).setVisibility(View.GONE);
            AlbumViewerActivity.getFooterView(activity).setVisibility(View.GONE);
        } else {
            AlbumViewerActivity.getCheckView(activity).setImageResource(SelectionManager.isSelected(AlbumViewerActivity.getCurrentItem(activity)) ? R.drawable.album_checked : R.drawable.album_unchecked);
            // Send is enabled only while at least one photo is selected.
            AlbumViewerActivity.getSendButton(activity).setEnabled(SelectionManager.getSelectedCount(MediaType.PHOTO, true) > 0);
            AlbumViewerActivity.getOperationView(activity).setVisibility(View.VISIBLE);
            AlbumViewerActivity.getEmptyView(activity).setVisibility(View.GONE);
            AlbumViewerActivity.getTitleView(activity).setText(AlbumViewerActivity.getCurrentItem(activity).getName());
            AlbumViewerActivity.refreshSelectionState(activity);
            // The pager is moved to the current item's index in the photo list so it opens on that
            // item.
            int pos = AlbumViewerActivity.getPhotoList(activity).indexOf(AlbumViewerActivity.getCurrentItem(activity));
            AlbumViewerActivity.getAlbumPagers(activity).setCurrentPhoto(pos);
        }

        AlbumViewerActivity.getLoadingView(activity).setVisibility(View.GONE);
    }
}
