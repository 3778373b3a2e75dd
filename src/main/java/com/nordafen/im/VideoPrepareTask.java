/*
 * Wraps VideoFrameExtractor.extractFrames for the render's message in a Runnable, which
 * VideoRender passes to TaskRunner.
 */
package com.nordafen.im;

class VideoPrepareTask implements Runnable {
    final VideoRender videoRender;

    VideoPrepareTask(VideoRender videoRender) {
        this.videoRender = videoRender;
    }

    @Override
    public void run() {
        VideoFrameExtractor.extractFrames(videoRender.message);
    }
}
