/*
 * When playback completes, marks the widget completed, shows the play icon again and resets the
 * saved position to 0, so the next prepare seeks back to the start.
 */
package com.nordafen.im;

import android.media.MediaPlayer;
import android.view.View;

import com.nordafen.im.media.video.VideoPlayerWidget;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerWidget playerWidget;

    public PlayerCompletionListener(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VideoPlayerWidget.setState(playerWidget, VideoPlayerWidget.PlayerState.COMPLETED);
        VideoPlayerWidget.getPlayIcon(playerWidget).setVisibility(View.VISIBLE);
        VideoPlayerWidget.setSavedPosition(playerWidget, 0);
    }
}
