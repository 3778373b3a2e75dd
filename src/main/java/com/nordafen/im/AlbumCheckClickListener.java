/*
 * Handles clicks in the album viewer. A tap on the check view marks the selection as changed and
 * toggles the photo currently shown in the pager. The back button finishes the activity.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.media.viewer.AlbumViewerActivity;

public class AlbumCheckClickListener implements View.OnClickListener {
    final AlbumViewerActivity activity;

    public AlbumCheckClickListener(AlbumViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_view:
                Logger.i("AlbumViewerActivity",
                        "onClick: check_view----");
                // The change flag is set before the toggle; clicks from any other view id fall to
                // the default branch and do nothing.
                AlbumViewerActivity.setSelectionChanged(activity, true);
                AlbumViewerActivity.toggleSelection(activity, AlbumViewerActivity.getAlbumPagers(activity).getCurrentPhoto());
                return;

            case R.id.back_button:
                activity.finish();
                return;

            default:
                break;
        }
    }
}
