/*
 * Logs each player info event and returns false for every code, because the switch has only a
 * default branch, so no info event is marked as handled.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import com.nordafen.im.media.video.VideoPlayerWidget;

public class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final VideoPlayerWidget playerWidget;

    public VideoInfoListener(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.d("VideoPlayerWidget", "onInfo: what=" + what + ", extra=" + extra);
        switch (what) {
            default:
                return false;
        }
    }
}
