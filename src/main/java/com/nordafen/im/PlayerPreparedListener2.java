/*
 * Once the player is prepared, records the state, marks the source as set, clears the surface
 * background and seeks to the saved position. Playback starts at once only if the surface is
 * already ready.
 */
package com.nordafen.im;

import android.media.MediaPlayer;
import android.view.View;

import com.nordafen.im.media.video.VideoPlayerWidget;

public class PlayerPreparedListener2 implements MediaPlayer.OnPreparedListener {
    final VideoPlayerWidget playerWidget;

    public PlayerPreparedListener2(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d("VideoPlayerWidget", "onPrepared--" + VideoPlayerWidget.getSavedPosition(playerWidget));
        VideoPlayerWidget.setState(playerWidget, VideoPlayerWidget.PlayerState.PREPARED);
        VideoPlayerWidget.setSourceSet(playerWidget, true);
        VideoPlayerWidget.getSurfaceView(playerWidget).setBackgroundDrawable(null);
        VideoPlayerWidget.getMediaPlayer(playerWidget).seekTo(VideoPlayerWidget.getSavedPosition(playerWidget));
        // With no ready surface, nothing plays here; the size-change listener makes the same check
        // and can start playback later.
        if (VideoPlayerWidget.isSurfaceReady(playerWidget)) {
            VideoPlayerWidget.play(playerWidget);
            VideoPlayerWidget.getProgressBar(playerWidget).setVisibility(View.GONE);
        }
    }
}
