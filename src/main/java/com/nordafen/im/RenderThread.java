/*
 * Decodes frames for the view at the video's frame rate. Each pass that is not paused reads a
 * frame into the view's buffer, stores its timestamp as the position and requests a render. It
 * then posts a progress message unless the seek bar is pressed. A null frame stops the grabber.
 */
package com.nordafen.im;

import com.talnero.media.video.preview.FFMPSurfaceView;

public class RenderThread extends Thread {
    final FFMPSurfaceView surfaceView;

    public RenderThread(FFMPSurfaceView view) {
        this.surfaceView = view;
    }

    @Override
    public void run() {
        // Frame period in milliseconds: 25 fps gives 40. Each pass sleeps whatever is left of it,
        // or not at all if the work took longer.
        long mVideoDisplayTime = (long) (1000.0d / FFMPSurfaceView.getGrabber(this.surfaceView).getFrameRate());
        while (FFMPSurfaceView.isRunning(this.surfaceView)) {
            if (!FFMPSurfaceView.isPaused(this.surfaceView)) {
                long start = System.currentTimeMillis();
                FFMPSurfaceView.setFrameBuffer(this.surfaceView, FFMPSurfaceView.getGrabber(this.surfaceView).readFrame());
                FFMPSurfaceView.setPosition(this.surfaceView, FFMPSurfaceView.getGrabber(this.surfaceView).getTimestamp());
                if (FFMPSurfaceView.getFrameBuffer(this.surfaceView) == null) {
                    FFMPSurfaceView.getGrabber(this.surfaceView).stop();
                }
                this.surfaceView.requestRender();
                if (!FFMPSurfaceView.getSeekBar(this.surfaceView).isPressed()) {
                    this.surfaceView.handler.sendEmptyMessage(0);
                }
                try {
                    long runtime = System.currentTimeMillis() - start;
                    sleep(runtime > mVideoDisplayTime ? 0 : mVideoDisplayTime - runtime);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
