package com.nordafen.im;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class PipeStatusMonitor {

    /**
     * Listeners are held weakly, so one that is garbage collected leaves the set without being
     * unregistered. Callers must keep their own strong reference.
     */
    private static Set<PipeStatusListener> listeners = Collections
            .newSetFromMap(new WeakHashMap<PipeStatusListener, Boolean>());

    /**
     * The pipe starts CLOSED until setStatus reports otherwise.
     */
    private static PipeStatus status = PipeStatus.CLOSED;

    /**
     * Register PipeStatus change listener.
     */
    public static void registerListener(PipeStatusListener listener) {
        ArgChecker.notNull(listener);

        synchronized (listeners) {
            listeners.add(listener);
        }

        // Notify the listener of the current status
        try {
            notifyListener(status, listener);
        } catch (Exception e) {
            Logger.e("Cloud.PipeStatusMonitor", "registerListener error=" + e.getMessage());
        }
    }

    /**
     * Unregister PipeStatus change listener.
     */
    public static void unregisterListener(PipeStatusListener listener) {
        ArgChecker.notNull(listener);

        Logger.i("Cloud.PipeStatusMonitor", "unregisterListener()");
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Update PipeStatus and notify the listeners if it changed.
     */
    public static synchronized void setStatus(PipeStatus newStatus) {
        if (status != newStatus) {
            Logger.i("Cloud.PipeStatusMonitor", "==>setPipeStatus: status=" + newStatus.toString());
            status = newStatus;

            // WSStatusInfo is updated before listeners run, so a listener that reads it sees the
            // new status.
            WSStatusInfo.setWsStatus(newStatus);
            notifyStatusChanged(newStatus);
        }
    }

    /**
     * Get the current pipe status
     */
    public static PipeStatus getStatus() {
        return status;
    }

    /**
     * Check if IMPipe is online.
     *
     * @return true or false
     */
    public static boolean isOnline() {
        return status == PipeStatus.ONLINE;
    }

    /**
     * Check if IMPipe is closed.
     *
     * @return true or false
     */
    public static boolean isClosed() {
        return status == PipeStatus.CLOSED;
    }

    /**
     * Notify all listeners that PipeStatus changed.
     */
    private static void notifyStatusChanged(PipeStatus status) {
        Logger.i("Cloud.PipeStatusMonitor", "notifyStatusChanged: status=" + status.toString());

        // A listener that throws is logged and skipped, so the others are still notified.
        PipeStatusListener[] snapshot;
        synchronized (listeners) {
            snapshot = listeners.toArray(new PipeStatusListener[0]);
        }
        for (PipeStatusListener listener : snapshot) {
            try {
                // Notify all the listeners
                notifyListener(status, listener);
            } catch (Exception e) {
                Logger.d("Cloud.PipeStatusMonitor", "notifyListener error: " + e.getMessage());
            }
        }
    }

    /**
     * Notify the listener how the PipeStatus changed.
     */
    private static void notifyListener(PipeStatus status, PipeStatusListener listener) {
        ArgChecker.notNull(listener);

        switch (status) {
            case CLOSED:
                listener.onClosed();
                break;

            case CONNECTING:
                listener.onConnecting();
                break;

            case CONNECTED:
                listener.onConnected();
                break;

            case ONLINE:
                listener.onOnline();
                break;
        }
    }

    public static interface PipeStatusListener {
        /**
         * The Pipe is closed. No connection is created.
         */
        public void onClosed();

        /**
         * The Pipe is trying to connect
         */
        public void onConnecting();

        /**
         * The Pipe is connected and ready for message delivering, while user may be offline
         */
        public void onConnected();

        /**
         * The Pipe is online and user can send and receive message
         */
        public void onOnline();
    }
}
