// Stand-in for com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager of
// aws-android-sdk-mobileanalytics (Amazon Mobile Analytics, whose service is not served): the
// events that reach submitEvents are kept in a list a test can read.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.util.ArrayList;
import java.util.List;

public class MobileAnalyticsManager {
    private static MobileAnalyticsManager instance;
    private static final List<AnalyticsEvent> submitted = new ArrayList<>();

    private final EventClient eventClient = new EventClient();
    private final SessionClient sessionClient = new SessionClient(eventClient);

    private MobileAnalyticsManager() {
    }

    /**
     * One manager per process, as the SDK keeps it; the app id, region and credentials only
     * address the service.
     */
    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId,
            Regions region, AWSCredentialsProvider credentialsProvider) {
        if (instance == null) {
            instance = new MobileAnalyticsManager();
        }
        return instance;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    /**
     * The events submitted so far, oldest first.
     */
    public static List<AnalyticsEvent> getSubmittedEvents() {
        synchronized (submitted) {
            return new ArrayList<>(submitted);
        }
    }

    static void submit(List<AnalyticsEvent> events) {
        synchronized (submitted) {
            submitted.addAll(events);
        }
    }
}
