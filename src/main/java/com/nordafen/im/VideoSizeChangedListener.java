/*
 * Reacts to a MediaPlayer video size change by sizing the TextureVideoView's surface buffer to the
 * video, requesting a layout and a transform for the new size, and logging the size.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import com.nordafen.im.main.flash.TextureVideoView;

public class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final TextureVideoView videoView;

    public VideoSizeChangedListener(TextureVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Sizes are read from the player rather than taken from the callback arguments.
        int currentWidth = mp.getVideoWidth();
        int currentHeight = mp.getVideoHeight();
        // A zero width or height skips the whole update, so the buffer and transform are never set
        // to an empty size.
        if (currentWidth != 0 && currentHeight != 0) {
            this.videoView.getSurfaceTexture().setDefaultBufferSize(currentWidth, currentHeight);
            this.videoView.requestLayout();
            TextureVideoView.requestTransform(this.videoView, currentWidth, currentHeight);
            Logger.v("UI.TextureVideoView", String.format("OnVideoSizeChangedListener, mVideoWidth=%d,mVideoHeight=%d", Integer.valueOf(currentWidth), Integer.valueOf(currentHeight)));
        }
    }
}
