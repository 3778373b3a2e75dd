package com.nordafen.im;

import android.media.MediaPlayer;

/**
 * Treats a playback error like completion: the video is marked ended and its end progress is
 * reported; the completion listener that MediaPlayer calls next hands over to the next render.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoRender video;

    VideoErrorListener(VideoRender video) {
        this.video = video;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        video.status = -2;
        Logger.error("VideoRender", "VideoRender ERROR :" + video.message.media.url);
        if (video.listener != null) {
            video.listener.onRenderProgress(video, 1f);
        }
        // Returning false leaves the error unhandled, so MediaPlayer also calls the completion
        // listener afterwards.
        return false;
    }
}
