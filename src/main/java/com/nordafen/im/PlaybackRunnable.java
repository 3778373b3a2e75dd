/*
 * Drives preview playback on its own thread. While the view is marked playing, it draws a frame,
 * sleeps out the rest of a 50 ms step and adds the real elapsed time to the view's play time. Once
 * play time passes the total, it clears the playing flag and calls onStop, then onComplete, before
 * returning.
 */
package com.nordafen.im;

import com.talnero.media.video.preview.PreSurfaceView;

public class PlaybackRunnable implements Runnable {
    final PreSurfaceView surfaceView;

    public PlaybackRunnable(PreSurfaceView view) {
        this.surfaceView = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        PreSurfaceView.setLastFrameTime(this.surfaceView, System.currentTimeMillis());
        while (PreSurfaceView.isPlaying(this.surfaceView)) {
            if (PreSurfaceView.getPlayTime(this.surfaceView) > PreSurfaceView.getTotalTime(this.surfaceView)) {
                PreSurfaceView.setPlaying(this.surfaceView, false);
                PreSurfaceView.getPlaybackListener(this.surfaceView).onStop();
                PreSurfaceView.getPlaybackListener(this.surfaceView).onComplete(PreSurfaceView.getCompletionValue(this.surfaceView));
                return;
            }
            this.surfaceView.drawFrame();
            // Time is measured from the previous step's end, so drawing counts toward the 50 ms: a
            // 20 ms draw sleeps 30 ms and advances play time by about 50.
            long used = System.currentTimeMillis() - PreSurfaceView.getLastFrameTime(this.surfaceView);
            if (used < 50) {
                try {
                    Thread.sleep(50 - used);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            PreSurfaceView.setCurrentFrameTime(this.surfaceView, System.currentTimeMillis());
            PreSurfaceView.setPlayTime(this.surfaceView, PreSurfaceView.getPlayTime(this.surfaceView) + (PreSurfaceView.getCurrentFrameTime(this.surfaceView) - PreSurfaceView.getLastFrameTime(this.surfaceView)));
            PreSurfaceView.setLastFrameTime(this.surfaceView, PreSurfaceView.getCurrentFrameTime(this.surfaceView));
        }
    }
}
