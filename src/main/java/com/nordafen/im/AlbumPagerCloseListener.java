/*
 * Tap listener for the album pager that keeps the activity but does nothing when a tap is
 * reported.
 */
package com.nordafen.im;

import com.nordafen.im.media.viewer.AlbumPagers;
import com.nordafen.im.media.viewer.AlbumViewerActivity;

public class AlbumPagerCloseListener implements AlbumPagers.PagerTapListener {
    final AlbumViewerActivity activity;

    public AlbumPagerCloseListener(AlbumViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClick() {
    }
}
