/*
 * Same seek handling for video. It reports the seek to the listener, which must be set, then
 * starts the player only while the render's status is still PLAYING.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import static com.nordafen.im.MessageRender.MESSAGE_STATUS_PLAYING;

class VideoSeekListener implements MediaPlayer.OnSeekCompleteListener {


    final VideoRender videoRender;

    VideoSeekListener(VideoRender videoRender) {
        this.videoRender = videoRender;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        AppLog.d("VideoRender", "VideoRender onSeekComplete" + videoRender.message.media.path);
        videoRender.listener.onRenderSeeked(videoRender);

        if (videoRender.status == MESSAGE_STATUS_PLAYING) {
            videoRender.player.start();
        }
    }
}
