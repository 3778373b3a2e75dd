/*
 * Runs MainActivity from the launcher intent with no account signed in. launchAndPlayIntro runs
 * the services the launch started, plays the intro media and then idles, after which the flash
 * menu is expected. Tests then check the menu's buttons, the double Back press that quits, and the
 * start counters kept in AppPreferences.
 */
package com.nordafen.im.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.nordafen.im.AppPreferences;
import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.me.account.login.LoginActivity;
import com.nordafen.im.me.account.register.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's start with no account: the flash screen, its menu, Back to quit, the counters. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This matches the intent the system launcher sends for the app.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static ActivityController<MainActivity> launchAndPlayIntro() {
        ActivityController<MainActivity> main = Host.launch(MainActivity.class, LAUNCHER);
        // Services started by the launch are run explicitly, since the launch alone does not run
        // them here.
        Host.runStartedServices();
        // The media in the window is played for 1500 ms, then 2500 ms more pass for the menu to
        // show.
        Host.playMedia(main.get().getWindow().getDecorView(), 1500);
        Host.idle(2500);
        return main;
    }

    @Test
    public void firstLaunchPlaysTheIntroThenTheMenuOpensLoginAndRegister() {
        MainActivity activity = launchAndPlayIntro().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flash_menu).getVisibility());
        assertTrue(Host.visibleTexts(activity.findViewById(R.id.flash_menu)).contains(activity.getString(R.string.login_in)));

        activity.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnceShowsTheQuitTipAndTwiceWithinThreeSecondsLeaves() {
        MainActivity activity = launchAndPlayIntro().get();
        pressBack(activity);
        // The first Back only shows the quit tip.
        assertEquals(activity.getString(R.string.main_back_to_quit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second Back comes about 100 ms after the first, well within the window, so the
        // activity finishes.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(MainActivity activity) {
        // A down event and an up event together make one full Back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle(100);
    }

    @Test
    public void laterLaunchesShowTheSplashThenTheMenuAndCountStarts() {
        // The first launch is torn down fully so the next one counts as a later start.
        launchAndPlayIntro().pause().stop().destroy();
        long firstStart = AppPreferences.getFirstStartupTime(RuntimeEnvironment.getApplication());
        // The first launch sets the count to 1 and records the first start time.
        assertEquals(1, AppPreferences.getStartAppCount());

        MainActivity second = Host.launch(MainActivity.class, LAUNCHER).get();
        Host.idle(1000);
        // The second launch raises the count to 2 but keeps the first start time.
        assertEquals(2, AppPreferences.getStartAppCount());
        assertEquals(firstStart, AppPreferences.getFirstStartupTime(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, second.findViewById(R.id.flash_menu).getVisibility());
    }
}
