/*
 * Ties the video view's player to its TextureView surface. When the surface appears and a source
 * is set, it wraps the surface and starts preparing. When the surface is destroyed, it notifies
 * the callback and releases both the Surface and the player. Each frame update loops non-asset
 * videos back to the start after three seconds.
 */
package com.nordafen.im;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.nordafen.im.main.flash.TextureVideoView;

public class VideoSurfaceListener implements TextureView.SurfaceTextureListener
{
    final TextureVideoView videoView;
    
    public VideoSurfaceListener(final TextureVideoView videoView) {
        this.videoView = videoView;
    }
    
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
        // Without an asset source or a URI there is nothing to play, so the surface is left
        // unused.
        if (TextureVideoView.isFromAsset(this.videoView) || TextureVideoView.getVideoUri(this.videoView) != null) {
            TextureVideoView.setSurface(this.videoView, new Surface(surfaceTexture));
            TextureVideoView.startPrepare(this.videoView);
            if (TextureVideoView.getSurfaceCallback(this.videoView) != null) {
                TextureVideoView.getSurfaceCallback(this.videoView).onSurfaceReady();
            }
        }
    }
    
    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
    }
    
    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        AppLog.error("UI.TextureVideoView", "onSurfaceTextureDestroyed-------");
        if (TextureVideoView.getSurfaceCallback(this.videoView) != null) {
            TextureVideoView.getSurfaceCallback(this.videoView).onSurfaceDestroyed();
        }
        if (TextureVideoView.getSurface(this.videoView) != null) {
            TextureVideoView.getSurface(this.videoView).release();
            // Clearing the field stops a later destroy from releasing the same Surface a second
            // time.
            TextureVideoView.setSurface(this.videoView, null);
        }
        TextureVideoView.releasePlayer(this.videoView);
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }
    
    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
        // Restart playback from the beginning once it passes three seconds
        if (!TextureVideoView.isFromAsset(this.videoView) && TextureVideoView.getMediaPlayer(this.videoView) != null && TextureVideoView.getMediaPlayer(this.videoView).getCurrentPosition() >= 3000) {
            // The check runs on each frame update, so the jump happens at the first frame at or
            // past 3000 ms; asset videos play through.
            TextureVideoView.getMediaPlayer(this.videoView).seekTo(0);
            TextureVideoView.getMediaPlayer(this.videoView).start();
        }
    }
}
