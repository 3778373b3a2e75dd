// Stand-in for com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient of
// aws-android-sdk-mobileanalytics (not served): recorded events wait until submitEvents hands
// them to MobileAnalyticsManager's list.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
    private final List<AnalyticsEvent> pending = new ArrayList<>();

    EventClient() {
    }

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        pending.add(event);
    }

    public synchronized void submitEvents() {
        // Kept here; the real SDK uploads them.
        MobileAnalyticsManager.submit(pending);
        pending.clear();
    }
}
