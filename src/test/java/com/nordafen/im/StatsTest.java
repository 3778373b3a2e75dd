/*
 * Checks what the app's analytics report, as seen through three recorders: the Amazon Mobile
 * Analytics submitted-event list, the events handed to the Beyla SDK, and the JSON batches the
 * Beyla Uploader sends. Each test starts the host, drives a screen through Host.launch, clicks and
 * lifecycle steps, and polls with Host.waitFor until the expected Beyla entry appears. Only then
 * does it assert. The helpers flatten every recorder into strings such as "Custom UF_x" or "PageIn
 * <activity class>", so the same event can be compared across recorders. The Amazon list is read
 * from a start index, so events submitted before a test's actions are left out.
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.nordafen.im.main.MainActivity;
import com.nordafen.im.me.profile.MyProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Analytics as the app starts it (CollectorFactory: Amazon, then Beyla): the screens' events and
 * sessions, seen in the Mobile Analytics and Beyla stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    /**
     * Home-screen launch intent, with MAIN action and LAUNCHER category. The portal test expects a
     * launch with it to be reported as "fm_launcher".
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aScreensEventReachesBothCollectorsInsideTheSessionItsResumeAndPauseOpenAndClose() throws Exception {
        TestUsers.signUp("Stella");
        // Position in the shared Amazon list before the profile opens, so amazonSince only returns
        // what this screen and its click produce.
        int amazonBefore = MobileAnalyticsManager.getSubmittedEvents().size();
        ActivityController<MyProfileActivity> profile = Host.launch(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class));
        Host.click(profile.get(), R.id.profile_about_us_layout);
        Host.waitFor("the event in Beyla", 10000, () -> beyla().contains("Custom UF_ProfAbout"));
        // The pause ends the session. The wait for PageOut keeps the order assertions from running
        // before the session's close has reached Beyla.
        profile.pause();
        Host.waitFor("the session's end", 10000, () -> beyla().contains("PageOut " + MyProfileActivity.class.getName()));

        assertInOrder(amazonSince(amazonBefore), "_session.resume", "UF_ProfAbout", "_session.pause");
        assertInOrder(beyla(), "PageIn " + MyProfileActivity.class.getName(), "Custom UF_ProfAbout",
                "PageOut " + MyProfileActivity.class.getName());
    }

    /** The items occur in the list in this order (others may come between). */
    private static void assertInOrder(List<String> list, String... items) {
        // Index in the whole list from which the next item is searched. It moves past each match,
        // so a later item can't match at or before an earlier one.
        int from = 0;
        for (String item : items) {
            // found is relative to the sublist. For list [a, x, b] and items a, b: a is found at 0
            // and from becomes 1; b is found at 1 in [x, b] and from becomes 3.
            int found = list.subList(from, list.size()).indexOf(item);
            assertTrue(item + " in order in " + list, found >= 0);
            from += found + 1;
        }
    }

    @Test
    public void signedOutEventsReachOnlyBeylaWhichHoldsThemUntilThePauseAndSendsEachOnce() throws Exception {
        AppPreferences.incrementStartAppCount();
        int amazonBefore = MobileAnalyticsManager.getSubmittedEvents().size();
        ActivityController<MainActivity> main = Host.launch(MainActivity.class, LAUNCHER);
        Host.waitFor("the menu", 10000, () -> main.get().findViewById(R.id.flash_menu).getVisibility() == View.VISIBLE);
        Host.waitFor("the home page's upload", 10000, () -> uploaded().contains("PageIn " + MainActivity.class.getName()));
        Host.click(main.get(), R.id.login);
        Host.waitFor("the event in Beyla", 10000, () -> beyla().contains("Custom UF_MainFlashLaunchLogin"));
        // After the event is in the SDK, the test idles a little so that any immediate upload
        // would have happened before it checks that none did.
        Host.idle(300);
        assertFalse(uploaded().contains("Custom UF_MainFlashLaunchLogin"));

        main.pause();
        Host.waitFor("the upload", 10000, () -> uploaded().contains("Custom UF_MainFlashLaunchLogin"));
        List<String> uploaded = uploaded();
        // The event is known to be present, so its first and last index being equal means it was
        // uploaded exactly once.
        assertEquals(uploaded.indexOf("Custom UF_MainFlashLaunchLogin"), uploaded.lastIndexOf("Custom UF_MainFlashLaunchLogin"));
        assertTrue(uploaded.contains("PageOut " + MainActivity.class.getName()));
        // An empty list means the signed-out click sent nothing to Amazon.
        assertEquals(new ArrayList<String>(), amazonSince(amazonBefore));
    }

    @Test
    public void eachLaunchOfTheRunningHomePageReportsItsOwnPortal() throws Exception {
        int before = portals().size();
        ActivityController<MainActivity> main = Host.launch(MainActivity.class, LAUNCHER);
        Host.waitFor("the launcher's portal", 10000, () -> portals().size() == before + 1);

        // A second intent delivered to the already running MainActivity, with PortalType "push".
        // It must add its own UF_PortalInfo event after the launcher's.
        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PortalType", "push"));
        Host.waitFor("the new launch's portal", 10000, () -> portals().size() == before + 2);
        // Only the two portals added by this test are compared, so portal events from earlier are
        // ignored.
        assertEquals(Arrays.asList("fm_launcher", "push"), portals().subList(before, before + 2));
    }

    /** The portals of the UF_PortalInfo events given to the Beyla SDK, in order. */
    private static List<String> portals() throws Exception {
        List<String> portals = new ArrayList<>();
        for (Event event : BeylaSdk.getEvents()) {
            if ("UF_PortalInfo".equals(event.getId())) {
                // The portal is read from the event's JSON form, under "attrs". getString throws
                // if it is missing.
                portals.add(event.toJson().getJSONObject("attrs").getString("portal"));
            }
        }
        return portals;
    }

    /**
     * Event types submitted to Amazon from index from onward. subList throws if from is greater
     * than the current size.
     */
    private static List<String> amazonSince(int from) {
        List<String> types = new ArrayList<>();
        List<AnalyticsEvent> events = MobileAnalyticsManager.getSubmittedEvents();
        for (AnalyticsEvent event : events.subList(from, events.size())) {
            types.add(event.getEventType());
        }
        return types;
    }

    /** The events given to the Beyla SDK: "PageIn activity", "PageOut activity" or "Custom id". */
    private static List<String> beyla() {
        List<String> events = new ArrayList<>();
        for (Event event : BeylaSdk.getEvents()) {
            // Custom events are keyed by their id, and page events by their activity.
            events.add(event.getType() + " " + (event.getType() == Event.Type.Custom ? event.getId() : event.getActivity()));
        }
        return events;
    }

    /** The events in the Beyla uploads so far, in the same form. */
    private static List<String> uploaded() throws Exception {
        List<String> events = new ArrayList<>();
        for (JSONObject upload : Uploader.getUploads()) {
            JSONArray list = upload.getJSONArray("events");
            for (int i = 0; i < list.length(); i++) {
                JSONObject event = list.getJSONObject(i);
                // Rebuilds the same "type value" form from each uploaded JSON event. optString
                // yields an empty string when the key is absent, so a malformed event won't match
                // any expected entry.
                events.add(event.getString("type") + " " + event.optString("Custom".equals(event.getString("type")) ? "id" : "activity"));
            }
        }
        return events;
    }
}
