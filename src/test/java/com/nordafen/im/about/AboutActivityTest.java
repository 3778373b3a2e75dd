/*
 * Launches AboutActivity and checks it from the screen: the version label, the two rows of its
 * expandable list, and where each row leads. A row's page is found as Android would find it. The
 * started intent's action is resolved through the package manager, the resolved activity is
 * launched with that intent, and the URL its web view last loaded is read back. Taps on the
 * version are timed by the main looper's clock, which the tests move by hand.
 */
package com.nordafen.im.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.devmode.ProductSettingsActivity;
import com.talnero.browser.WebClientActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The about screen: the version, the terms and privacy pages in the in-app web client, and the
 * three taps on the version that open the product settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        Host.start();
        about = Host.launch(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).get();
    }

    @Test
    public void showsTheVersionAndOpensTermsAndPrivacyInTheWebClient() {
        assertEquals("V 1.0", ((TextView) Host.shown(about, R.id.anyshare_version)).getText().toString());
        ExpandableListView rows = Host.shown(about, R.id.content);
        assertEquals(Arrays.asList(about.getString(R.string.about_terms_service), about.getString(R.string.about_privacy_policy)),
                Host.visibleTexts(rows));

        assertEquals("http://cdn.app.example/w/tos/index.html", openRow(rows, 0));
        assertEquals("http://cdn.app.example/w/privacy/index.html", openRow(rows, 1));
    }

    /** Taps the row; follows the web action to the activity that handles it; the page it loads. */
    private String openRow(ExpandableListView rows, int position) {
        // getChildAt counts from the first visible row, which with two rows at the top is row 0,
        // so child index and position agree here.
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals("com.talnero.action.WEB_CLIENT", page.getAction());
        ResolveInfo handler = about.getPackageManager().resolveActivity(page, 0);
        assertEquals(WebClientActivity.class.getName(), handler.activityInfo.name);
        // Robolectric records a started activity without starting it, so the resolved one is
        // launched here with a copy of the page intent pointed at it.
        WebClientActivity client = Host.launch(WebClientActivity.class,
                new Intent(page).setClassName(about, handler.activityInfo.name)).get();
        return shadowOf(client.webView).getLastLoadedUrl();
    }

    @Test
    public void threeTapsOnTheVersionOpenTheProductSettings() {
        tapVersion(3);
        assertEquals(ProductSettingsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapsMoreThanTwoSecondsApartStartCountingAgain() {
        tapVersion(2);
        // 2100 ms moves the clock past the two-second window, so the next single tap starts a new
        // count of one and nothing opens; two more taps make three within the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        tapVersion(1);
        assertNull(shadowOf(about).getNextStartedActivity());
        tapVersion(2);
        assertEquals(ProductSettingsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    private void tapVersion(int times) {
        for (int i = 0; i < times; i++) {
            Host.shown(about, R.id.anyshare_version).performClick();
        }
    }
}
