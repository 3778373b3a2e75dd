/*
 * Drives a Facebook sign-in end to end under Robolectric, starting from the launcher's main
 * screen. The test clicks the sign-in screen's button and follows each activity started for a
 * result. It waits until that activity is finishing, then hands its result to the caller by hand,
 * innermost first. It then checks that the session holds credentials and that the server store
 * maps the session's user key to the same user id, and only after that closes the sign-in screen
 * and reopens the main screen.
 */
package com.nordafen.im.me.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.FacebookActivity;
import com.nordafen.im.Host;
import com.nordafen.im.Messaging;
import com.nordafen.im.R;
import com.nordafen.im.Screens;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;
import com.nordafen.im.main.MainActivity;
import com.nordafen.im.me.account.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Facebook sign-in: the sign-in screen's Facebook control opens ExternalLoginActivity for a
 * result, which starts Facebook's login screen for one in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalLoginActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void facebookSignInFromTheSignInScreenCreatesTheUserAndOpensTheMainScreen() throws Exception {
        ActivityController<MainActivity> main = Host.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ActivityController<LoginActivity> login = TestUsers.openSignIn(main);

        Host.click(login.get(), R.id.button);
        ExternalLoginActivity screen = Host.follow(login.get(), ExternalLoginActivity.class).get();
        FacebookActivity facebook = Host.follow(screen, FacebookActivity.class).get();
        // The result is copied back only once the screen is finishing, so the caller gets the
        // result that screen set last. The timeouts are in milliseconds.
        Host.waitFor("Facebook's answer", 10000, TestUsers.finishing(facebook));
        Screens.returnResult(screen, facebook);
        Host.waitFor("the sign-in", 15000, TestUsers.finishing(screen));
        Screens.returnResult(login.get(), screen);

        assertTrue(login.get().isFinishing());
        UserCenter center = UserCenter.getInstance();
        assertTrue(center.hasCredentials());
        // The id held by the client must equal the one the server store resolves from the
        // session's user key. This ties the sign-in to one server-side user.
        assertEquals(center.getUserId(), Host.server.store().userIdForIdentity(center.getUserKey()));
        TestUsers.close(login);
        // The main screen is cycled through pause and resume so its resume step runs with the
        // session now present. The wait then looks for its user button.
        main.pause().resume();
        Host.waitFor("the main screen", 15000, TestUsers.onScreen(main.get(), R.id.user_btn));
        Messaging.closeApp(main);
    }
}
