/*
 * Sends a sampled event with its attribute map to each event-enabled collector.
 * Stats.onRandomEvent creates this task only when isSampled hits, so with hit 1 and total 10 about
 * one call in ten reaches the collectors. The map must be non-null for the log line.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

final class RandomEventTask extends TaskRunner.NamedTask {
    final Context context;
    final String eventName;
    final HashMap info;

    RandomEventTask(String LOG_TAG, Context context, String eventName, HashMap info) {
        super(LOG_TAG);
        this.context = context;
        this.eventName = eventName;
        this.info = info;
    }

    @Override
    public void execute() {
        List<StatsCollector> collectors = Stats.getInstance().collectors;
        for (StatsCollector collector : collectors) {
            if (collector.isEventEnabled()) {
                collector.onEventWithInfo(context, eventName, info);
            }
        }
        Logger.d("Stats", "onRandomEvent(): " + eventName + ", info = " + info.toString());
    }
}
