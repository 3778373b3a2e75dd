/*
 * Toolbar side of the record button's state callbacks. Reset shows the record tips again, stop
 * ends the timer and video and submits the video, and countdown ticks show the remaining number.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.snap.record.ToolbarFragment;

public class ToolbarRecordListener implements RecordStateListener {
    final ToolbarFragment toolbar;

    public ToolbarRecordListener(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onRecordReset() {
        ToolbarFragment.postRecordTipsFor(toolbar, 0);
    }

    @Override
    public void onRecordStop() {
        ToolbarFragment.stopTimerFor(toolbar);
        ToolbarFragment.getRecordFragment(toolbar).stopVideo();
        // Same stop-then-submit order as a long press released without the cancel slide in
        // RecordTouchListener.
        ToolbarFragment.submitVideoFor(toolbar);
    }

    @Override
    public void onCountdownTick(int value) {
        // Zero is excluded, so the last number shown is 1.
        if (value <= 5 && value > 0) {
            ToolbarFragment.getCountDownText(toolbar).setText("" + value);
            ToolbarFragment.getCountDownText(toolbar).setVisibility(View.VISIBLE);
        }
    }
}
