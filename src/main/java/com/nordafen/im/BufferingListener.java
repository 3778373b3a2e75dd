/*
 * Buffering listener for the media player that only logs the buffered percentage; it keeps the
 * player widget but changes no state.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import com.nordafen.im.media.video.VideoPlayerWidget;

public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoPlayerWidget playerWidget;

    public BufferingListener(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.d("VideoPlayerWidget", "onBufferingUpdate percent=" + percent);
    }
}
