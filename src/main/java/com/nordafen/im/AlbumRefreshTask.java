/*
 * Sends the pager's current position to the adapter's page-selected handler again, as if that page
 * had just been selected.
 */
package com.nordafen.im;

import com.nordafen.im.media.viewer.AlbumPagers;

public class AlbumRefreshTask extends TaskRunner.CallbackTask {
    final AlbumPagers pagers;

    public AlbumRefreshTask(AlbumPagers pagers) {
        this.pagers = pagers;
    }

    @Override
    public void callback(Exception exception) {
        AlbumPagers.getAdapter(pagers).onPageSelected(pagers.getCurrentPhoto());
    }
}
