/*
 * Covers sign-up through RegisterActivity. The full path runs through TestUsers.signUp and is
 * checked against the server store: the user found by identity, its phone number and the nickname
 * in the "user_info" dataset. The other tests open the screen with open() and check the tips for
 * an empty phone, a short password, a phone already registered and a wrong SMS code. The
 * wrong-code test also checks that no credentials or server identity are left behind.
 */
package com.nordafen.im.me.account.register;

import static com.nordafen.im.TestUsers.tip;
import static com.nordafen.im.TestUsers.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

/** Sign-up: phone and password, the code sent by SMS, then the first-login profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Set only by open(), so a test that skips open() leaves it null.
     */
    private RegisterActivity screen;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void signUpWithPhoneCodeAndNicknameCreatesTheUser() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Ana");

        assertTrue(UserCenter.getInstance().hasCredentials());
        Store.User user = Host.server.store().userByIdentity(me.identityId);
        assertEquals(me.userId, user.id);
        assertEquals(me.fullPhone, user.phoneNumber);
        assertEquals("Ana", Host.server.store().dataset(me.identityId, "user_info").get("nickname"));
    }

    @Test
    public void emptyPhoneAndShortPasswordShowTheirTips() {
        open();
        // The phone is left empty so the phone tip is the one checked.
        type(screen, R.id.passwordView, TestUsers.PASSWORD);
        Host.click(screen, R.id.next);
        assertEquals(screen.getString(R.string.login_phone_empty), tip(screen, R.id.phoneView));

        type(screen, R.id.phoneView, TestUsers.newPhone());
        // Five characters is refused with the password tip, and the code field must stay hidden
        // because the flow never reached the code step.
        type(screen, R.id.passwordView, "12345");
        Host.click(screen, R.id.next);
        assertEquals(screen.getString(R.string.login_password_empty), tip(screen, R.id.passwordView));
        assertFalse(TestUsers.isShown(screen, R.id.vertifyView));
    }

    @Test
    public void registeredPhoneIsTold() throws Exception {
        TestUsers.Account peer = TestUsers.peer("Bo");
        open();
        type(screen, R.id.phoneView, peer.phone);
        type(screen, R.id.passwordView, TestUsers.PASSWORD);
        Host.click(screen, R.id.next);

        // The registered-phone answer comes from the server later, so the test waits for any tip
        // before comparing it.
        Host.waitFor("the tip", 10000, () -> !tip(screen, R.id.phoneView).isEmpty());
        assertEquals(screen.getString(R.string.signup_phone_registered), tip(screen, R.id.phoneView));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        open();
        String phone = TestUsers.newPhone();
        type(screen, R.id.phoneView, phone);
        type(screen, R.id.passwordView, TestUsers.PASSWORD);
        Host.click(screen, R.id.next);
        Host.waitFor("the code step", 10000, TestUsers.onScreen(screen, R.id.vertifyView));
        // Codes are kept under the full number: the selected country code's code followed by the
        // typed phone.
        String code = Host.server.signIn().lastCode(screen.getCountryCode().code + phone);

        // Picks a code that cannot match: "111111" if the real code is "000000", otherwise
        // "000000".
        type(screen, R.id.vertifyView, code.equals("000000") ? "111111" : "000000");
        Host.click(screen, R.id.next);

        Host.waitFor("the tip", 10000, () -> !tip(screen, R.id.vertifyView).isEmpty());
        assertEquals(screen.getString(R.string.sigup_vetify_code_incorrect), tip(screen, R.id.vertifyView));
        assertFalse(UserCenter.getInstance().hasCredentials());
        // A refused code must leave no identity on the server for the typed phone.
        assertNull(Host.server.signIn().identityId(phone));
    }

    private void open() {
        screen = Host.launch(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).get();
    }
}
