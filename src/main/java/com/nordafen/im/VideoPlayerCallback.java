/*
 * Follow-up step for the player widget. If the player has already reached PREPARED, it hides the
 * progress bar and starts playback. Otherwise it only marks the surface as ready in the widget.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.media.video.VideoPlayerWidget;

public class VideoPlayerCallback extends TaskRunner.CallbackTask {

    final VideoPlayerWidget playerWidget;

    public VideoPlayerCallback(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }
    @Override
    public void callback(Exception exception) {
        if (VideoPlayerWidget.getState(this.playerWidget) == VideoPlayerWidget.PlayerState.PREPARED) {
            VideoPlayerWidget.getProgressBar(this.playerWidget).setVisibility(View.GONE);
            VideoPlayerWidget.play(this.playerWidget);
        } else {
            VideoPlayerWidget.setSurfaceReady(this.playerWidget, true);
        }
    }
}
