/*
 * Checks that collectors built with some stats switched off record nothing of those kinds.
 * Stats.init is given SwitchedConfig before the app starts. Then a user signs up, opens the
 * profile screen, taps About us and leaves the screen. The test reads back what the Amazon
 * analytics and Beyla SDKs received, through amazon and beylaPages.
 */
package com.nordafen.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.nordafen.im.me.profile.MyProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A collector's page or event stats switched off records none of them. ConfigManager has no
 * remote config to deliver, so Stats gets the collectors as CollectorFactory builds them for a
 * config with "amazon_page_use" and "beyla_event_use" off. (A class of its own: Stats builds its
 * collectors once a process.)
 */
@RunWith(RobolectricTestRunner.class)
public class StatsCollectorSwitchesTest {

    /** CollectorFactory's collectors for amazon_page_use = false and beyla_event_use = false. */
    private static final class SwitchedConfig implements CollectorProvider {
        @Override
        public List<StatsCollector> getCollectors(Context context) {
            // The Beyla user id is set to the device id before the collector is built.
            BeylaCollector.setUserId(DeviceIds.getDeviceId(context));
            return Arrays.<StatsCollector>asList(new AmazonCollector(false, true),
                    new BeylaCollector(context, null, true, false));
        }
    }

    @Test
    public void aCollectorRecordsOnlyTheStatsItsConfigLeavesOn() throws Exception {
        // Must run before Host.start, or the app's own start would build the collectors first.
        Stats.init(RuntimeEnvironment.getApplication(), new SwitchedConfig());
        Host.start();
        TestUsers.signUp("Otto");
        ActivityController<MyProfileActivity> profile = Host.launch(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class));
        Host.click(profile.get(), R.id.profile_about_us_layout);
        // Amazon still records events: the tap's event arrives.
        Host.waitFor("the event in Amazon", 10000, () -> amazon().contains("UF_ProfAbout"));
        profile.pause();
        // Beyla still records pages: pausing the screen yields its PageOut.
        Host.waitFor("the page's end in Beyla", 10000, () -> beylaPages().contains("PageOut " + MyProfileActivity.class.getName()));
        // A short wait, so that any late event would show up in the checks below.
        Host.idle(300);

        // Amazon must hold no session resume or pause, since its page stats are off; Beyla must
        // hold no Custom event, and each failure names the offending event's id.
        assertFalse(amazon().toString(), amazon().contains("_session.resume") || amazon().contains("_session.pause"));
        for (Event event : BeylaSdk.getEvents()) {
            assertTrue(event.getId(), event.getType() != Event.Type.Custom);
        }
    }

    private static List<String> amazon() {
        List<String> types = new ArrayList<>();
        for (AnalyticsEvent event : MobileAnalyticsManager.getSubmittedEvents()) {
            types.add(event.getEventType());
        }
        return types;
    }

    private static List<String> beylaPages() {
        List<String> pages = new ArrayList<>();
        for (Event event : BeylaSdk.getEvents()) {
            // Each entry reads as the type, a space, then the activity name, for example "PageOut
            // " followed by MyProfileActivity's class name.
            pages.add(event.getType() + " " + event.getActivity());
        }
        return pages;
    }
}
