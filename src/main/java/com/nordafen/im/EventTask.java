/*
 * Sends a plain event to each collector whose event flag is set, using the collector list the
 * Stats singleton holds at run time. It then logs the event name under the tag Stats.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.List;

final class EventTask extends TaskRunner.NamedTask {
    final Context context;
    final String eventName;

    EventTask(String LOG_TAG, Context context, String eventName) {
        super(LOG_TAG);
        this.context = context;
        this.eventName = eventName;
    }

    @Override
    public void execute() {
        List<StatsCollector> collectors = Stats.getInstance().collectors;
        for (StatsCollector collector : collectors) {
            if (collector.isEventEnabled()) {
                collector.onEvent(context, eventName);
            }
        }
        Logger.d("Stats", "onEvent(): " + eventName);
    }

}
