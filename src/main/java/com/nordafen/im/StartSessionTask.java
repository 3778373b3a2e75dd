/*
 * Runs startSession on each collector whose page flag is set, so a collector with only events
 * enabled never opens a session.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.List;

final class StartSessionTask extends TaskRunner.NamedTask {
    final Context context;

    StartSessionTask(String LOG_TAG, Context context) {
        super(LOG_TAG);
        this.context = context;
    }

    @Override
    public void execute() {
        List<StatsCollector> collectors = Stats.getInstance().collectors;
        for (StatsCollector collector : collectors) {
            if (collector.isPageEnabled()) {
                collector.startSession(context);
            }
        }
    }

}
