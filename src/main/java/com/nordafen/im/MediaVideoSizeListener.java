/*
 * On each video size change, sets the surface texture buffer to the new size and applies a
 * matching transform to the view.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import com.nordafen.im.chat.widget.MediaTextureView;

public class MediaVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final MediaTextureView view;

    public MediaVideoSizeListener(MediaTextureView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        LogUtil.debug(MediaTextureView.getLogTag(view), "MediaPlayer onVideoSizeChanged() width="+width+", height="+height);

        // Zero sizes, reported without a video track or before the size is known, are ignored.
        if (width != 0 && height != 0) {
            view.getSurfaceTexture().setDefaultBufferSize(width, height);

            MediaTextureView.applyTransform(view, width, height);

        }

    }
}
