/*
 * Adapts the StatsCollector calls to the BeylaSdk singleton, which the constructor initialises
 * with the context and app secret. All three event kinds go to the same recordEvent call, with 0L
 * as the third argument and with label or info passed as null when absent. Pause, the two session
 * calls and flush map one-to-one onto the SDK.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public final class BeylaCollector extends StatsCollector {

    public BeylaCollector(Context context, String appSecret, boolean pageEnabled, boolean eventEnabled) {
        super(pageEnabled, eventEnabled);
        BeylaSdk.getInstance().init(context,appSecret);
    }

    /**
     * Static, so the user id can be set before any collector is constructed; CollectorFactory does
     * this.
     */
    public static void setUserId(String userId) {
        BeylaSdk.setUserId(userId);
    }

    public static void setup(Context context, String appSecret) {
        BeylaSdk.setup(context, appSecret);
    }

    @Override
    public void onPause(Context context) {
        BeylaSdk.getInstance().pause();
    }

    @Override
    public boolean sendCachedEvents(Context context) {
        // Only reports whether the SDK is enabled. No events are sent from here, so the result
        // says whether sending is possible.
        return BeylaSdk.getInstance().isEnabled();
    }

    @Override
    public void startSession(Context context) {
        BeylaSdk.getInstance().startSession(context);
    }

    @Override
    public void endSession(Context context) {
        BeylaSdk.getInstance().endSession(context);
    }

    @Override
    public void onEvent(Context context, String eventId) {
        BeylaSdk.getInstance().recordEvent(eventId, null, 0L, (List) null);
    }

    @Override
    public void onEventWithLabel(Context context, String eventId, String label) {
        BeylaSdk.getInstance().recordEvent(eventId, label, 0L, (List) null);
    }

    @Override
    public void onEventWithInfo(Context context, String eventId, HashMap<String, String> info) {
        BeylaSdk.getInstance().recordEvent(eventId, null, 0L, info);
    }

    @Override
    public void onError(Context context, Throwable error) {
        // Beyla does nothing.
    }

    @Override
    public void flush() {
        BeylaSdk.getInstance().flush();
    }

}
