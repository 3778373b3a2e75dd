/*
 * Sends an event with a label to each event-enabled collector, then logs both values. Each
 * collector decides how to carry the label: the Amazon collector adds it as a Label attribute, and
 * the Beyla collector passes it straight to recordEvent.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.List;

final class EventWithLabelTask extends TaskRunner.NamedTask {
    final Context context;
    final String eventName;
    final String label;

    EventWithLabelTask(String LOG_TAG, Context context, String eventName, String label) {
        super(LOG_TAG);
        this.context = context;
        this.eventName = eventName;
        this.label = label;
    }

    @Override
    public void execute() {
        List<StatsCollector> collectors = Stats.getInstance().collectors;
        for (StatsCollector collector : collectors) {
            if (collector.isEventEnabled()) {
                collector.onEventWithLabel(context, eventName, label);
            }
        }
        Logger.d("Stats", "onEvent(): " + eventName + ", label = " + label);
    }
}
