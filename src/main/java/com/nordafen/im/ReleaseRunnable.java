/*
 * Destroys the view's filter group when one exists and is not destroyed yet, so it is never
 * destroyed twice. The reference is then set to null.
 */
package com.nordafen.im;

import com.talnero.media.video.preview.PreviewSurfaceView;

public class ReleaseRunnable implements Runnable {

    final PreviewSurfaceView view;

    public ReleaseRunnable(PreviewSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (PreviewSurfaceView.getFilterGroup(view) != null && !PreviewSurfaceView.getFilterGroup(view).isDestroyed()) {
            PreviewSurfaceView.getFilterGroup(view).destroy();
        }
        PreviewSurfaceView.setFilterGroup(view, (FilterGroup) null);
    }
}
