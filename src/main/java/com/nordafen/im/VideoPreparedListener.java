package com.nordafen.im;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Starts a video as soon as its player is prepared. Used by the preview (PreviewSurfaceView) and
 * by the flash and tile player (TextureVideoView); the centre-crop of the latter follows from
 * VideoSizeChangedListener.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final View view;

    public VideoPreparedListener(View view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Playback starts as soon as the player reports it is prepared. Nothing waits on the view.
        player.start();
    }
}
