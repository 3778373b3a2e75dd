/*
 * Sends an event with an attribute map to each event-enabled collector, then logs the name and the
 * map. The map is kept by reference, so changes the caller makes before the task executes are seen
 * by the collectors. The map must be non-null for the final log call.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

final class EventWithInfoTask extends TaskRunner.NamedTask {
    final Context context;
    final String eventName;
    final HashMap info;

    EventWithInfoTask(String LOG_TAG, Context context, String eventName, HashMap info) {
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
        Logger.d("Stats", "onEvent(): " + eventName + ", info = " + info.toString());
    }
}
