package com.nordafen.im;

import android.media.MediaPlayer;

/**
 * Marks the video as ended when playback finishes and hands over to the next render.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoRender video;

    VideoCompletionListener(VideoRender video) {
        this.video = video;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Status -2 stops the frame listener from reporting further progress, since that listener
        // only runs at -1.
        video.status = -2;
        Logger.info("VideoRender", "VideoRender onCompletion :" + video.message.media.url);
        if (video.listener != null)
            video.listener.onRenderFinished(video, video.nextRender);
    }
}
