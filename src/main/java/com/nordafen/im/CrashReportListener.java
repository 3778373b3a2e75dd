package com.nordafen.im;

import android.content.Context;

/**
 * Reports uncaught exceptions to Stats.
 */
class CrashReportListener implements ExceptionHandlers.UncaughtHandler.Listener {
    final Context context;

    CrashReportListener(Context context) {
        this.context = context;
    }

    @Override
    public void onUncaughtException(Thread thread, Throwable ex) {
        // Every uncaught exception is reported to Stats with the context given when the listener
        // was made.
        Stats.onError(context, ex);
    }

    @Override
    public void onException(Throwable t) {
        // The same crash was already reported by onUncaughtException.
    }
}
