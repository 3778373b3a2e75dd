/*
 * Logs player errors only; returning false marks the error as unhandled, so MediaPlayer then calls
 * the completion listener.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import com.nordafen.im.main.flash.TextureVideoView;

public class VideoErrorListener2 implements MediaPlayer.OnErrorListener
{
    final TextureVideoView videoView;
    
    public VideoErrorListener2(final TextureVideoView videoView) {
        this.videoView = videoView;
    }
    
    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        AppLog.debug("UI.TextureVideoView", "onError--");
        return false;
    }
}
