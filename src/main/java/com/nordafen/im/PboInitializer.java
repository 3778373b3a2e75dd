/*
 * Creates one OpenGL ES 3 pixel-pack buffer for the view, sized for width times height RGBA pixels
 * at 4 bytes each (1280x720 needs 3686400 bytes). The GL calls need the view's GL context current,
 * and the buffer is unbound at the end.
 */
package com.nordafen.im;

import android.opengl.GLES30;

import com.talnero.media.video.preview.PreviewSurfaceView;

public class PboInitializer implements Runnable {
    final PreviewSurfaceView view;
    final int width;
    final int height;

    public PboInitializer(PreviewSurfaceView view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        PreviewSurfaceView.setPboIds(view, new int[1]);
        GLES30.glGenBuffers(1, PreviewSurfaceView.getPboIds(view), 0);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, PreviewSurfaceView.getPboIds(view)[0]);
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, width * height * 4, null, GLES30.GL_DYNAMIC_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
    }
}
