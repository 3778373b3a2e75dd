/*
 * Forwards session and event calls to the Amazon Mobile Analytics SDK through the
 * MobileAnalyticsManager held by CognitoManager. Each session and event method first returns early
 * with a debug log when the current user is offline or no analytics manager exists, so nothing is
 * recorded in those cases. Events are created, recorded and then submitted at once instead of
 * waiting for a later batch. endSession also submits after pausing the session. onResume, onError
 * and flush do nothing here.
 */
package com.nordafen.im;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Accepts the stats tracking from Stats APIs and dispatches it to the Amazon Mobile Analytics framework.
 */

public class AmazonCollector extends StatsCollector {

    /**
     * StatsCollector only stores the two flags. The task classes read them to decide whether
     * session calls (page flag) or event calls (event flag) reach this collector.
     */
    public AmazonCollector(boolean pageEnabled, boolean eventEnabled) {
        super(pageEnabled, eventEnabled);
    }

    /**
     * Does nothing; sessions reach Amazon only through startSession and endSession.
     */
    @Override
    public void onResume(Context context) {
    }

    @Override
    public void startSession(Context context) {
        // The offline check comes before the manager lookup, so an offline user never touches the
        // analytics SDK.
        if (!CognitoManager.getInstance().getUser().isOnline()) {
            Logger.d("ST.AmazonCollector", "User is offline");
            return;
        }
        MobileAnalyticsManager analytics = CognitoManager.getInstance().getAnalyticsManager();
        if (analytics == null) {
            Logger.d("ST.AmazonCollector", "AnalyticsManager is null");
            return;
        }
        // Calls resumeSession, which pairs with the pauseSession call in endSession.
        analytics.getSessionClient().resumeSession();
    }

    @Override
    public void endSession(Context context) {
        if (!CognitoManager.getInstance().getUser().isOnline()) {
            Logger.d("ST.AmazonCollector", "User is offline");
            return;
        }
        MobileAnalyticsManager analytics = CognitoManager.getInstance().getAnalyticsManager();
        if (analytics == null) {
            Logger.d("ST.AmazonCollector", "AnalyticsManager is null");
            return;
        }
        // The pause comes first, then submitEvents sends whatever the event client has recorded,
        // so events from the ending session are pushed out now.
        analytics.getSessionClient().pauseSession();
        // Force the events to be sent out.
        analytics.getEventClient().submitEvents();
    }

    @Override
    public void onEvent(Context context, String eventId) {
        if (!CognitoManager.getInstance().getUser().isOnline()) {
            Logger.d("ST.AmazonCollector", "User is offline");
            return;
        }
        MobileAnalyticsManager analytics = CognitoManager.getInstance().getAnalyticsManager();
        if (analytics == null) {
            Logger.d("ST.AmazonCollector", "AnalyticsManager is null");
            return;
        }
        AnalyticsEvent event = analytics.getEventClient().createEvent(eventId);
        analytics.getEventClient().recordEvent(event);
        // Force the events to be sent out.
        analytics.getEventClient().submitEvents();
    }

    @Override
    public void onEventWithLabel(Context context, String eventId, String label) {
        if (!CognitoManager.getInstance().getUser().isOnline()) {
            Logger.d("ST.AmazonCollector", "User is offline");
            return;
        }
        MobileAnalyticsManager analytics = CognitoManager.getInstance().getAnalyticsManager();
        if (analytics == null) {
            Logger.d("ST.AmazonCollector", "AnalyticsManager is null");
            return;
        }
        // withAttribute returns the event, so the label is attached under the key "Label" in the
        // same expression that creates it.
        AnalyticsEvent event = analytics.getEventClient().createEvent(eventId).withAttribute("Label", label);
        analytics.getEventClient().recordEvent(event);
        // Force the events to be sent out.
        analytics.getEventClient().submitEvents();
    }

    @Override
    public void onEventWithInfo(Context context, String eventId, HashMap<String, String> info) {
        if (!CognitoManager.getInstance().getUser().isOnline()) {
            Logger.d("ST.AmazonCollector", "User is offline");
            return;
        }
        MobileAnalyticsManager analytics = CognitoManager.getInstance().getAnalyticsManager();
        if (analytics == null) {
            Logger.d("ST.AmazonCollector", "AnalyticsManager is null");
            return;
        }
        AnalyticsEvent event = analytics.getEventClient().createEvent(eventId);
        // Entries with a null value are skipped, not added as attributes. For example, {portal=x,
        // network=null} yields a single attribute, portal=x.
        for (Map.Entry<String, String> entry : info.entrySet()) {
            String key = entry.getKey(),
                    value = entry.getValue();
            if (value != null) {
                event.withAttribute(key, value);
            }
        }
        analytics.getEventClient().recordEvent(event);
        // Force the events to be sent out.
        analytics.getEventClient().submitEvents();
    }

    @Override
    public void onError(Context context, Throwable error) {
    }

    /**
     * Left empty because every event method above already submits right after recording.
     */
    @Override
    public void flush() {
    }

}
