package com.nordafen.im.me.account.login;

import static com.nordafen.im.TestUsers.tip;
import static com.nordafen.im.TestUsers.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in with a phone or the user's own id, and what a refused one shows. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void signInWithPhoneResolvesTheUserAndItsProfile() throws Exception {
        TestUsers.Account peer = TestUsers.peer("Bo");

        TestUsers.signIn(peer.phone, TestUsers.PASSWORD);

        UserCenter center = UserCenter.getInstance();
        assertTrue(center.hasCredentials());
        assertEquals(peer.userId, center.getUserId());
        assertEquals(peer.identityId, center.getUserKey());
        assertEquals("Bo", center.getUserInfo().nickname);
    }

    @Test
    public void signInWithOwnId() throws Exception {
        TestUsers.Account peer = TestUsers.peer("Cy");
        JSONObject tokens = Host.server.signIn().handle("initiateAuth",
                new JSONObject().put("username", peer.fullPhone).put("password", TestUsers.PASSWORD));
        Host.server.signIn().handle("updateAttributes", new JSONObject().put("accessToken", tokens.getString("accessToken"))
                .put("attributes", new JSONObject().put("preferred_username", "cy_id")));
        open();

        Host.click(screen, R.id.bottom_view);
        type(screen, R.id.seeyaIdView, "cy_id");
        type(screen, R.id.passwordView, TestUsers.PASSWORD);
        Host.click(screen, R.id.next);

        Host.waitFor("sign-in to finish", 15000, TestUsers.finishing(screen));
        assertEquals(peer.userId, UserCenter.getInstance().getUserId());
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreTold() throws Exception {
        TestUsers.Account peer = TestUsers.peer("Di");
        open();
        type(screen, R.id.phoneView, peer.phone);
        type(screen, R.id.passwordView, "wrong-password");
        Host.click(screen, R.id.next);
        Host.waitFor("the password tip", 10000, () -> !tip(screen, R.id.passwordView).isEmpty());
        assertEquals(screen.getString(R.string.login_password_incorrect), tip(screen, R.id.passwordView));

        type(screen, R.id.phoneView, TestUsers.newPhone());
        type(screen, R.id.passwordView, TestUsers.PASSWORD);
        Host.click(screen, R.id.next);
        Host.waitFor("the phone tip", 10000, () -> !tip(screen, R.id.phoneView).isEmpty());
        assertEquals(screen.getString(R.string.login_phone_unregister), tip(screen, R.id.phoneView));
        assertFalse(screen.isFinishing());
        assertFalse(UserCenter.getInstance().hasCredentials());
    }

    private void open() {
        screen = Host.launch(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
    }
}
