/*
 * On each message, moves the view's seek bar to the playback position, scaled into the bar's
 * range.
 */
package com.nordafen.im;

import android.os.Handler;
import android.os.Message;

import com.talnero.media.video.preview.FFMPSurfaceView;

public class ProgressHandler extends Handler {
    final FFMPSurfaceView surfaceView;

    public ProgressHandler(FFMPSurfaceView view) {
        this.surfaceView = view;
    }

    @Override
    public void handleMessage(Message message) {
        long max = FFMPSurfaceView.getSeekBar(this.surfaceView).getMax();
        // Multiplying before dividing keeps integer precision: position 30 of duration 120 with a
        // maximum of 1000 gives 250.
        long duration = FFMPSurfaceView.getPosition(this.surfaceView) * max / FFMPSurfaceView.getDuration(this.surfaceView);
        FFMPSurfaceView.getSeekBar(this.surfaceView).setProgress((int) duration);
    }
}
