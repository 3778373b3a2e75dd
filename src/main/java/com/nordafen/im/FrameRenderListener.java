/*
 * Makes each new camera texture frame ask the GL view for a render, so drawing follows frame
 * arrival.
 */
package com.nordafen.im;

import android.graphics.SurfaceTexture;

import com.nordafen.im.snap.base.OESGLView;

public class FrameRenderListener implements SurfaceTexture.OnFrameAvailableListener {

    final OESGLView view;

    public FrameRenderListener(OESGLView view) {
        this.view = view;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        view.requestRender();
    }


}
