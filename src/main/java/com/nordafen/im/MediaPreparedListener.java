/*
 * When a MediaPlayer finishes preparing, sets the bound texture view's surface buffer to the
 * video's width and height.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import com.nordafen.im.chat.widget.MediaTextureView;

public class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaTextureView view;

    public MediaPreparedListener(MediaTextureView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.debug(MediaTextureView.getLogTag(view), "MediaPlayer onPrepared() " + MediaTextureView.getMediaItem(view));

        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        // MediaPlayer reports 0 for a dimension when there is no video track or the size is not
        // yet known, and the buffer is then left as it is.
        if (videoWidth != 0 && videoHeight != 0) {
            view.getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
        }

    }


}
