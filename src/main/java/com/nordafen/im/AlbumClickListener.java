/*
 * Routes clicks on the album screen by view id. The back button closes the activity, the bottom
 * bar submits the current selection, and any other id does nothing.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.media.album.AlbumActivity;

public class AlbumClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    public AlbumClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back_btn:
			activity.finish();
			break;
		case R.id.bottom_view:
			AlbumActivity.submitSelection(activity);
			break;
		default:
			break;
		}
	}
}
