/*
 * On any player error, resets the player. Unless extra equals Integer.MIN_VALUE, it restarts the
 * same video item on the same host, schedules a progress update with 100 and reports the error as
 * handled.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import com.nordafen.im.media.video.VideoPlayerWidget;

public class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerWidget playerWidget;

    public PlayerErrorListener(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.d("VideoPlayerWidget", "onError: what=" + what + ", extra=" + extra);
        switch (what) {
            // Server death has no special case and takes the default path.
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                // fall to default.
            default:
                VideoPlayerWidget.getMediaPlayer(playerWidget).reset();
                if (extra != Integer.MIN_VALUE) {
                    // If the view was never marked ready, the surface flag is cleared before
                    // playback restarts.
                    if (!VideoPlayerWidget.isViewReady(playerWidget)) {
                        VideoPlayerWidget.setSurfaceReady(playerWidget, false);
                    }
                    playerWidget.playVideo(VideoPlayerWidget.getHost(playerWidget), VideoPlayerWidget.getVideoItem(playerWidget));
                    playerWidget.scheduleProgress(100);
                    return true;
                }
                break;
        }
        return false;
    }
}
