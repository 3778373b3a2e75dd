/*
 * Walks the forgot-password path from the sign-in screen. setUp makes a peer account and checks
 * the link's text. It follows the link to ForgotPasswordActivity, types the peer's phone and waits
 * for the code field. One test reads the code the server last issued for the full phone number and
 * sets a new password. It then proves the old password is refused and the new one signs the peer
 * in. The other test types a code that cannot match and checks the tip. It also checks that the
 * old password still signs in on the server.
 */
package com.nordafen.im.me.account.password;

import static com.nordafen.im.TestUsers.tip;
import static com.nordafen.im.TestUsers.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;
import com.nordafen.im.me.account.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Forgot password, from the sign-in screen's link: a code to the phone, a new password, then sign-in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    private LoginActivity login;
    private ForgotPasswordActivity screen;
    private TestUsers.Account peer;

    @Before
    public void setUp() throws Exception {
        Host.start();
        peer = TestUsers.peer("Eve");
        login = Host.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
        TextView link = Host.shown(login, R.id.left);
        assertEquals(login.getString(R.string.login_forgot_password), link.getText().toString());
        link.performClick();
        screen = Host.follow(login, ForgotPasswordActivity.class).get();
        type(screen, R.id.phoneView, peer.phone);
        Host.click(screen, R.id.next);
        Host.waitFor("the code step", 10000, TestUsers.onScreen(screen, R.id.codeView));
    }

    @Test
    public void resetWithTheCodeThenSignInWithTheNewPassword() throws Exception {
        // The server's sign-in service keeps the last code per full phone number, so the code is
        // read there instead of from an SMS.
        type(screen, R.id.codeView, Host.server.signIn().lastCode(peer.fullPhone));
        type(screen, R.id.passwordView, "new-secret");
        Host.click(screen, R.id.next);

        Host.waitFor("the reset", 10000, TestUsers.finishing(screen));
        // The screen finishes with RESULT_OK, the result the sign-in screen gets back.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        type(login, R.id.phoneView, peer.phone);
        type(login, R.id.passwordView, TestUsers.PASSWORD);
        Host.click(login, R.id.next);
        // The old password must now be refused, which shows up as a tip on the password field.
        Host.waitFor("the password tip", 10000, () -> !tip(login, R.id.passwordView).isEmpty());
        type(login, R.id.passwordView, "new-secret");
        Host.click(login, R.id.next);
        Host.waitFor("sign-in to finish", 15000, TestUsers.finishing(login));
        assertEquals(peer.userId, UserCenter.getInstance().getUserId());
    }

    @Test
    public void wrongCodeIsRefusedAndThePasswordStays() throws Exception {
        String code = Host.server.signIn().lastCode(peer.fullPhone);
        // Picks a code that differs from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        type(screen, R.id.codeView, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.passwordView, "new-secret");
        Host.click(screen, R.id.next);

        Host.waitFor("the tip", 10000, () -> !tip(screen, R.id.codeView).isEmpty());
        assertEquals(screen.getString(R.string.sigup_vetify_code_incorrect), tip(screen, R.id.codeView));
        assertFalse(screen.isFinishing());
        // Sign-in is called straight on the server with the old password. A response without
        // "__type" counts as success, so the refused reset left the password unchanged.
        JSONObject signIn = Host.server.signIn().handle("initiateAuth",
                new JSONObject().put("username", peer.fullPhone).put("password", TestUsers.PASSWORD));
        assertFalse(signIn.toString(), signIn.has("__type"));
    }
}
