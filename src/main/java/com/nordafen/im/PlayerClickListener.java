/*
 * Click handler for the video player. The play view starts playback only when a player exists and
 * is not playing, and a tap on the content pauses only while it is playing.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.media.video.VideoPlayerWidget;

public class PlayerClickListener implements View.OnClickListener {
    final VideoPlayerWidget playerWidget;

    public PlayerClickListener(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playView:
                if (VideoPlayerWidget.getMediaPlayer(playerWidget) != null
                        && !VideoPlayerWidget.getMediaPlayer(playerWidget).isPlaying()) {
                    // Playing from a user press marks the view ready first; the error listener
                    // checks this flag when it restarts playback.
                    if (!VideoPlayerWidget.isViewReady(playerWidget)) {
                        VideoPlayerWidget.setViewReady(playerWidget, true);
                    }
                    VideoPlayerWidget.play(playerWidget);
                }
                break;
            case R.id.content:
                if (VideoPlayerWidget.getMediaPlayer(playerWidget) != null
                        && VideoPlayerWidget.getMediaPlayer(playerWidget).isPlaying()) {
                    VideoPlayerWidget.pausePlayback(playerWidget, true);
                }
                break;
        }
    }
}
