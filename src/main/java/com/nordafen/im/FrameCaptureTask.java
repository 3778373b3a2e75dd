/*
 * Background task that grabs the video frame closest to the player's current position and sets it
 * as the widget's cover drawable.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;

import com.nordafen.im.media.video.VideoPlayerWidget;

public class FrameCaptureTask extends TaskRunner.BackgroundTask {
    final VideoPlayerWidget playerWidget;

    public FrameCaptureTask(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public void execute() {
        // Any exception in this block is swallowed, so on failure the cover stays as it was.
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(VideoPlayerWidget.getVideoPath(playerWidget, VideoPlayerWidget.getVideoItem(playerWidget)));
            // position is in milliseconds, the retriever expects microseconds
            Bitmap bm = media.getFrameAtTime(VideoPlayerWidget.getMediaPlayer(playerWidget).getCurrentPosition() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            // The retriever is released as soon as the frame is taken, before the drawable is
            // built.
            VideoFrameExtractor.releaseQuietly(media);
            BitmapDrawable dw = new BitmapDrawable(bm);
            VideoPlayerWidget.setCoverDrawable(playerWidget, dw);
        } catch (Exception se) {
        }
    }

    @Override
    public void callback(Exception exception) {

    }
}
