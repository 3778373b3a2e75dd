/*
 * Timer step for video recording. Each run adds 50 to the toolbar's elapsed counter and asks the
 * record fragment to stop the video once the counter has reached 30000.
 */
package com.nordafen.im;

import com.nordafen.im.snap.record.ToolbarFragment;

import java.util.TimerTask;

public class RecordTimerTask extends TimerTask {
    final ToolbarFragment toolbar;

    public RecordTimerTask(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        // stop once 30 seconds have been recorded; the timer ticks every 50 ms
        if (ToolbarFragment.getElapsedSeconds(toolbar) >= 30000L) {
            ToolbarFragment.getRecordFragment(toolbar).stopVideo();
        }
        // The check runs before the increment, so starting from 0 the 600th run brings the counter
        // to 30000 and the stop fires on the 601st run.
        ToolbarFragment.setElapsedSeconds(toolbar, (int) (ToolbarFragment.getElapsedSeconds(toolbar) + 50L));
    }
}
