/*
 * Sends an event with attributes only to event-enabled collectors that are instances of the given
 * class. For example, BeylaCollector.class skips the Amazon collector. Because isInstance also
 * accepts subclasses, StatsCollector.class reaches every event-enabled collector. The map must be
 * non-null for the log line.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

final class SpecialEventTask extends TaskRunner.NamedTask {
    final Class clazz;
    final Context context;
    final String eventName;
    final HashMap info;

    SpecialEventTask(String LOG_TAG, Class clazz, Context context, String eventName, HashMap info) {
        super(LOG_TAG);
        this.clazz = clazz;
        this.context = context;
        this.eventName = eventName;
        this.info = info;
    }

    @Override
    public void execute() {
        List<StatsCollector> collectors = Stats.getInstance().collectors;
        for (StatsCollector collector : collectors) {
            if (collector.isEventEnabled() && clazz.isInstance(collector)) {
                collector.onEventWithInfo(context, eventName, info);
            }
        }
        Logger.d("Stats", "onSpecialEvent(): " + eventName + ", info = " + info.toString());
    }
}
