/*
 * Sends every click on its view to the activity's selection confirmation, whichever view was
 * clicked.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.media.viewer.AlbumViewerActivity;

public class AlbumDoneClickListener implements View.OnClickListener {
    final AlbumViewerActivity activity;

    public AlbumDoneClickListener(AlbumViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlbumViewerActivity.confirmSelection(activity);
    }
}
