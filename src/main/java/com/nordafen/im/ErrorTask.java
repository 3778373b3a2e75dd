/*
 * Passes an error to each collector whose event flag is set, then logs the error's simple class
 * name. The error must be non-null because the log line calls getClass on it.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.List;

final class ErrorTask extends TaskRunner.NamedTask {
    final Context context;
    final Throwable error;

    ErrorTask(String LOG_TAG, Context context, Throwable error) {
        super(LOG_TAG);
        this.context = context;
        this.error = error;
    }

    @Override
    public void execute() {
        List<StatsCollector> collectors = Stats.getInstance().collectors;
        for (StatsCollector collector : collectors) {
            if (collector.isEventEnabled()) {
                collector.onError(context, error);
            }
        }
        Logger.d("Stats", "onError(): error = " + error.getClass().getSimpleName());
    }

}
