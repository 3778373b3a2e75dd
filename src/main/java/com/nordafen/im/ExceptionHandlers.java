/*
 * Replaces the process-wide uncaught exception handler with one that first reports every crash to
 * a listener and then picks an outcome by thread. Exceptions on background threads are only
 * reported. On the main thread, the process exits with status 1 when PackageUtil.getRunningState
 * returns 0. Any other main-thread exception goes to the handler that was the default before
 * install.
 */
package com.nordafen.im;

import android.os.Looper;

/**
 * A collection of exception handlers.
 */
public class ExceptionHandlers {
    /**
     * Default uncaught exception handler that reports to a listener.
     */
    static class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        private final Listener listener;
        /**
         * This runs when the handler is constructed, which happens before install replaces the
         * default, so it holds the previous handler and not this one.
         */
        private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        interface Listener {
            void onUncaughtException(Thread t, Throwable ex);

            void onException(Throwable t);
        }

        public static void install(Listener listener) {
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(listener));
        }

        private UncaughtHandler(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            if (listener != null)
                listener.onUncaughtException(thread, ex);

            // Background exceptions are never passed to the previous handler, so that handler only
            // ever sees main-thread exceptions.
            if (isOnBackgroundThread(thread, ex)) {
                if (listener != null) {
                    listener.onException(ex);
                }

            } else if (isMainThreadUnrecoverable(thread, ex)) {
                if (listener != null)
                    listener.onException(new Exception("UIException background:" + ex.getMessage(), ex));

                // The wrapped exception is reported before exiting, because nothing after
                // System.exit runs.
                System.exit(1);
            } else {
                defaultHandler.uncaughtException(thread, ex);
            }
        }

        private boolean isOnBackgroundThread(Thread thread, Throwable ex) {
            return thread != Looper.getMainLooper().getThread();
        }

        private boolean isMainThreadUnrecoverable(Thread thread, Throwable ex) {
            return (thread == Looper.getMainLooper().getThread())
                    &&
                    (PackageUtil.getRunningState(AppContext.getContext()) == 0);
        }
    }
}
