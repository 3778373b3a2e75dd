/*
 * Asks the preview view to render each time its SurfaceTexture reports a new frame, so drawing
 * follows the incoming image stream.
 */
package com.nordafen.im;

import android.graphics.SurfaceTexture;

import com.talnero.media.video.preview.PreviewSurfaceView;

public class FrameListener implements SurfaceTexture.OnFrameAvailableListener {

    final PreviewSurfaceView view;

    public FrameListener(PreviewSurfaceView view) {
        this.view = view;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        this.view.requestRender();
    }
}
