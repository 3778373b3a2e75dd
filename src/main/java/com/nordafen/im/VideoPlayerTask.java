/*
 * Background task whose execute asks the activity's player widget to play the activity's video
 * item. Its callback does nothing.
 */
package com.nordafen.im;

import com.nordafen.im.media.video.VideoPlayerActivity;

public class VideoPlayerTask extends TaskRunner.BackgroundTask {
    final VideoPlayerActivity activity;

    public VideoPlayerTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        VideoPlayerActivity.getPlayerWidget(this.activity).playVideo(this.activity, VideoPlayerActivity.getVideoItem(this.activity));
    }

    @Override
    public void callback(Exception exception) {

    }
}
