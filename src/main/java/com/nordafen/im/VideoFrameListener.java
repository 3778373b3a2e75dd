/*
 * Turns each frame that arrives on the surface texture into progress for the video render: while
 * the player is playing and the status is -1, it reports position over duration and the current
 * frame.
 */
package com.nordafen.im;

import android.graphics.SurfaceTexture;

class VideoFrameListener implements SurfaceTexture.OnFrameAvailableListener {

    final VideoRender video;

    VideoFrameListener(VideoRender video) {
        this.video = video;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (video.player != null && video.listener != null && video.status == -1 && video.player.isPlaying()) {
            video.position = video.player.getCurrentPosition();
            // Uses the render's own duration when the player reports none; e.g. 3000 ms of 12000
            // gives 0.25.
            long finalDuration = video.player.getDuration() > 0 ? video.player.getDuration() : video.duration;
            video.progress = (float) video.position / finalDuration;
            video.listener.onRenderProgress(video, (float) video.position / finalDuration);
            video.listener.onFrameUpdated(video.frame);
        }
    }
}
