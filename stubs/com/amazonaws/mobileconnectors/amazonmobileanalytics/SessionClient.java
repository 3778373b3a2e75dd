// Stand-in for com.amazonaws.mobileconnectors.amazonmobileanalytics.SessionClient of
// aws-android-sdk-mobileanalytics (not served): like the SDK, resuming and pausing the session
// record the "_session.resume" and "_session.pause" events.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class SessionClient {
    private final EventClient eventClient;

    SessionClient(EventClient eventClient) {
        this.eventClient = eventClient;
    }

    public void resumeSession() {
        eventClient.recordEvent(eventClient.createEvent("_session.resume"));
    }

    public void pauseSession() {
        eventClient.recordEvent(eventClient.createEvent("_session.pause"));
    }
}
