package com.nordafen.im.me.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.nordafen.im.Host;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Facebook sign-in. Nothing in the app opens ExternalLoginActivity; it is started by intent for a
 * result, and starts Facebook's login screen for one in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalLoginActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void facebookSignInCreatesAndSignsInTheUser() throws Exception {
        ExternalLoginActivity screen = Host.launch(ExternalLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExternalLoginActivity.class)).get();
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        FacebookActivity facebook = Host.follow(screen, FacebookActivity.class).get();
        Host.waitFor("Facebook's answer", 10000, TestUsers.finishing(facebook));

        shadowOf(screen).receiveResult(request, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        Host.waitFor("the sign-in", 15000, TestUsers.finishing(screen));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserCenter center = UserCenter.getInstance();
        assertTrue(center.hasCredentials());
        assertEquals(center.getUserId(), Host.server.store().userIdForIdentity(center.getUserKey()));
    }
}
