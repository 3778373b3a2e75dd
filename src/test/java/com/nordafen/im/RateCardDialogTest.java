/*
 * Drives the rating dialog of the profile screen in a Robolectric host. Each test opens the dialog
 * from the rate-us row, taps a star in the EmotionRatingBar, confirms, and then inspects the next
 * activity the screen started. Five stars lead to a market view intent, addressed to Google Play
 * only when that package is installed; three stars lead to a mailto intent. The guide is found
 * among the views held by the shadow window manager, and the main looper is stepped by hand to
 * time when the guide appears and when it goes away.
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordafen.im.me.profile.MyProfileActivity;
import com.nordafen.im.rate.RateGuideView;
import com.nordafen.im.widget.EmotionRatingBar;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * "Rate us" from the "me" screen: the rating dialog; the top rating opens the app's market page
 * (in Google Play when it is installed, with the guide over it), a lower one composes the
 * feedback mail.
 */
@RunWith(RobolectricTestRunner.class)
public class RateCardDialogTest {
    /**
     * Kept so the screen can be recreated; me is refreshed from it afterwards.
     */
    private ActivityController<MyProfileActivity> host;
    private MyProfileActivity me;
    /**
     * The root view of the dialog fragment, looked up by its tag after each open or recreate.
     */
    private View dialog;

    @Before
    public void setUp() throws Exception {
        Host.start();
        TestUsers.signUp("Eve");
        host = Host.launch(MyProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class));
        me = host.get();
    }

    private void openDialog() throws Exception {
        Host.click(me, R.id.profile_rate_us_layout);
        Host.waitFor("the rating dialog", 5000, () -> me.getSupportFragmentManager().findFragmentByTag("popupRateCard") != null);
        dialog = ((DialogFragment) me.getSupportFragmentManager().findFragmentByTag("popupRateCard")).getView();
    }

    /**
     * The bar's first child holds the stars in order, so rate(5) taps the child at index 4.
     */
    private void rate(int stars) {
        EmotionRatingBar bar = dialog.findViewById(R.id.ratingbar);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(stars - 1).performClick();
    }

    private String okText() {
        return ((TextView) dialog.findViewById(R.id.quit_ok)).getText().toString();
    }

    /**
     * The guide is added straight to the window manager rather than to the activity's view tree,
     * so it is looked for among these views.
     */
    private static List<View> overlays() {
        Context app = RuntimeEnvironment.getApplication();
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static boolean guideShown() {
        for (View view : overlays()) {
            if (view instanceof RateGuideView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTopRatingOpensTheMarketInGooglePlayWithTheGuideOverIt() throws Exception {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        // Registering a package under Play's name is what lets the app address the market intent
        // to it; the test without Play skips this.
        shadowOf(me.getPackageManager()).installPackage(play);
        openDialog();

        rate(5);
        assertEquals(me.getString(R.string.widget_rate_rateus_ok), okText());
        dialog.findViewById(R.id.quit_ok).performClick();

        // Uptime at confirmation; the guide is expected about one second later.
        long confirmed = SystemClock.uptimeMillis();
        Intent market = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.nordafen.im&referrer=utm_source%3DSHAREit%26utm_medium%3D",
                market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        // A second later the guide's window goes over the market; its hand animation then ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        // After 990 ms the guide is not yet shown; tasks then run one at a time until it appears
        // or 1100 ms have passed since confirmation, which holds its delay between those bounds.
        assertFalse(guideShown());
        while (!guideShown() && SystemClock.uptimeMillis() < confirmed + 1100) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(guideShown());
        // Three more seconds let the guide's hand animation finish and remove the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(guideShown());
    }

    @Test
    public void aLowerRatingComposesTheFeedbackMail() throws Exception {
        openDialog();
        rate(3);
        assertEquals(me.getString(R.string.widget_rate_feedback_ok), okText());
        dialog.findViewById(R.id.quit_ok).performClick();

        Intent mail = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals(me.getString(R.string.common_feedback_five_star_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App: Seeya"));
    }

    @Test
    public void withoutGooglePlayTheMarketIsLeftToChooseAndNoGuideShows() throws Exception {
        openDialog();
        // The confirm button stays disabled until a star is chosen.
        assertFalse(dialog.findViewById(R.id.quit_ok).isEnabled());
        rate(5);
        dialog.findViewById(R.id.quit_ok).performClick();

        // With no package set, any app that handles the market link can take it.
        assertNull(shadowOf(me).getNextStartedActivity().getPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(guideShown());
    }

    @Test
    public void theDialogShownWhenTheScreenIsRecreatedStillOpensTheSameMarketPage() throws Exception {
        openDialog();
        // Recreating replaces the activity, so me and dialog are looked up again; the short idle
        // lets the restored dialog return under its tag first.
        host.recreate();
        me = host.get();
        Host.idle(100);
        dialog = ((DialogFragment) me.getSupportFragmentManager().findFragmentByTag("popupRateCard")).getView();

        rate(5);
        dialog.findViewById(R.id.quit_ok).performClick();
        assertEquals("market://details?id=com.nordafen.im&referrer=utm_source%3DSHAREit%26utm_medium%3D",
                shadowOf(me).getNextStartedActivity().getDataString());
    }
}
