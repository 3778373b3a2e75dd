/*
 * Logs the end of playback and, when the video view has a play callback, tells it that the play
 * state changed.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import com.nordafen.im.main.flash.TextureVideoView;

public class VideoCompletionListener2 implements MediaPlayer.OnCompletionListener
{
    final TextureVideoView videoView;
    
    public VideoCompletionListener2(final TextureVideoView videoView) {
        this.videoView = videoView;
    }
    
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        AppLog.debug("UI.TextureVideoView", "onCompletion--");
        if (TextureVideoView.getPlayCallback(this.videoView) != null) {
            TextureVideoView.getPlayCallback(this.videoView).onPlayStateChanged();
        }
    }
}
