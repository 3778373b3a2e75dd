package com.nordafen.im;

import android.content.Context;

import java.util.HashMap;

/**
 * The collector represents an instrumentation movement towards a specific framework.
 */

public abstract class StatsCollector {
    /**
     * Gates session calls in Start and EndSessionTask.
     */
    private boolean pageEnabled;
    /**
     * Gates event, error and flush dispatch in Stats and its tasks.
     */
    private boolean eventEnabled;

    /**
     * Both flags are fixed at construction and cannot change later.
     */
    public StatsCollector(boolean pageEnabled, boolean eventEnabled) {
        this.pageEnabled = pageEnabled;
        this.eventEnabled = eventEnabled;
    }

    public boolean isPageEnabled() {
        return pageEnabled;
    }

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    /**
     * Page stats APIs.
     */

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    /**
     * Sends out the cached events on the collector. Returns whether there are any stats events actually sent out.
     */
    public boolean sendCachedEvents(Context context) {
        return false;
    }

    /**
     * Event stats APIs.
     */

    public abstract void onEvent(Context context, String eventId);

    public abstract void onEventWithLabel(Context context, String eventId, String label);

    public abstract void onEventWithInfo(Context context, String eventId, HashMap<String,String> info);

    /**
     * Error stats API.
     */

    public abstract void onError(Context context, Throwable error);

    /**
     * Session stats APIs.
     */

    public abstract void startSession(Context context);

    public abstract void endSession(Context context);

    /**
     * Forces the collector to send out its cached events.
     */

    public abstract void flush();

}
