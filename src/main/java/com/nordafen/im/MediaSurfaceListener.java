/*
 * Keeps the texture view's Surface in step with its SurfaceTexture: a new Surface is stored when
 * the texture becomes available, and it is released together with any player when the texture is
 * destroyed. Non-video items are redrawn as soon as a surface exists, and each texture update goes
 * to the view's frame listener if one is set.
 */
package com.nordafen.im;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.nordafen.im.ChatMessage.MessageType;
import com.nordafen.im.chat.widget.MediaTextureView;

public class MediaSurfaceListener implements TextureView.SurfaceTextureListener {

    final MediaTextureView view;

    public MediaSurfaceListener(MediaTextureView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.error(MediaTextureView.getLogTag(view), "onSurfaceTextureAvailable() " + MediaTextureView.getMediaItem(view));
        MediaTextureView.setSurface(view, new Surface(surface));

        // Video items are left to their player; any other item is redrawn onto the new surface at
        // once.
        if (MediaTextureView.getMediaItem(view) != null && !MediaTextureView.getMediaItem(view).getType().equals(MessageType.VIDEO)) {
            view.redrawCurrent();
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {

    }


    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (MediaTextureView.getFrameListener(view) != null) {
            MediaTextureView.getFrameListener(view).onFrameAvailable(surface);
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.debug(MediaTextureView.getLogTag(view), "onSurfaceTextureDestroyed()");

        // A failure while releasing the player is logged and swallowed, so the surface below is
        // still released.
        try {
            if (MediaTextureView.getPlayer(view) != null) {
                MediaTextureView.getPlayer(view).release();
                MediaTextureView.setPlayer(view, null);
            }
        } catch (Exception e) {
            LogUtil.error(MediaTextureView.getLogTag(view), "onSurfaceTextureDestroyed() release media player exception.");
        }

        if (MediaTextureView.getSurface(view) != null) {
            MediaTextureView.getSurface(view).release();
            MediaTextureView.setSurface(view, null);
        }

        // Returning true lets TextureView release the SurfaceTexture, since nothing here keeps
        // using it.
        return true;
    }

}
