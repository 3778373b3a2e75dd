package com.nordafen.im;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.nordafen.im.ChatMessage.MessageType;
import com.nordafen.im.chat.widget.MediaTextureView;

/**
 * Keeps the view's Surface in step with its TextureView surface and releases the player with it.
 */
public class MediaSurfaceListener implements TextureView.SurfaceTextureListener {

    final MediaTextureView view;

    public MediaSurfaceListener(MediaTextureView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.error(view.logTag, "onSurfaceTextureAvailable() " + view.mediaItem);
        view.surface = new Surface(surface);

        // Non-video items are drawn once the surface exists; video frames come from the player
        // instead.
        if (view.mediaItem != null && !view.mediaItem.getType().equals(MessageType.VIDEO)) {
            view.redrawCurrent();
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {

    }


    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (view.frameListener != null) {
            view.frameListener.onFrameAvailable(surface);
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.debug(view.logTag, "onSurfaceTextureDestroyed()");

        // Release errors are logged and swallowed so the surface is still released below.
        try {
            if (view.mediaPlayer != null) {
                view.mediaPlayer.release();
                view.mediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtil.error(view.logTag, "onSurfaceTextureDestroyed() release media player exception.");
        }

        if (view.surface != null) {
            view.surface.release();
            view.surface = null;
        }

        // True tells TextureView the SurfaceTexture can be released now that nothing draws into
        // it.
        return true;
    }

}
