/*
 * When the video reports a nonzero size, the widget resizes its video view, and if the surface is
 * ready it starts playback and hides the progress bar.
 */
package com.nordafen.im;

import android.media.MediaPlayer;
import android.view.View;

import com.nordafen.im.media.video.VideoPlayerWidget;

public class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoPlayerWidget playerWidget;

    public VideoSizeListener(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.d("VideoPlayerWidget", "onVideoSizeChanged: width=" + width + ", height=" + height);

        // A zero width or height means the size is not yet known, so that event is only logged.
        if (width != 0 && height != 0) {
            playerWidget.adjustVideoSize();
            if (VideoPlayerWidget.isSurfaceReady(playerWidget)) {
                VideoPlayerWidget.play(playerWidget);
                VideoPlayerWidget.getProgressBar(playerWidget).setVisibility(View.GONE);
            }
        }
    }
}
