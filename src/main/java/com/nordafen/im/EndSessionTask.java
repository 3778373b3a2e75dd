/*
 * Runs endSession on each collector whose page flag is set. The list is read from the Stats
 * singleton when the task executes, not when it is created.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.List;

final class EndSessionTask extends TaskRunner.NamedTask {
    final Context context;

    EndSessionTask(String LOG_TAG, Context context) {
        super(LOG_TAG);
        this.context = context;
    }

    @Override
    public void execute() {
        List<StatsCollector> collectors = Stats.getInstance().collectors;
        for (StatsCollector collector : collectors) {
            if (collector.isPageEnabled()) {
                collector.endSession(context);
            }
        }
    }

}
