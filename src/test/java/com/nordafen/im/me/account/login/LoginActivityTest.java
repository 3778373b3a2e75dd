/*
 * Robolectric tests for the sign-in screen: by phone or by the user's own id, from the launcher
 * through to live messaging, refused attempts, the password eye and a rotation. Accounts are
 * created on the test server as peers, and the results are read from the UserCenter singleton.
 * Tests that use the screen field fill it through open(), apart from the rotation test, which sets
 * it from a recreated controller. The launcher test also connects a second device as the friend
 * and checks messages in both directions.
 */
package com.nordafen.im.me.account.login;

import static com.nordafen.im.TestUsers.tip;
import static com.nordafen.im.TestUsers.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nordafen.im.AppLog;
import com.nordafen.im.CognitoSignInProvider;
import com.nordafen.im.Host;
import com.nordafen.im.Messaging;
import com.nordafen.im.PipePeer;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;
import com.nordafen.im.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Sign-in with a phone or the user's own id, and what a refused one shows. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Filled by open() or by the rotation test; tests that type into it must call one of these
     * first.
     */
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void signInWithPhoneResolvesTheUserAndItsProfile() throws Exception {
        TestUsers.Account peer = TestUsers.peer("Bo");
        // Turning logging up to verbose means every log line is produced, so the later check that
        // the token is absent covers all of them.
        AppLog.setLevel(Log.VERBOSE); // the developer settings' full log

        TestUsers.signIn(peer.phone, TestUsers.PASSWORD);

        UserCenter center = UserCenter.getInstance();
        assertTrue(center.hasCredentials());
        assertEquals(peer.userId, center.getUserId());
        // The user key kept by UserCenter must equal the account's identity id, not its user id.
        assertEquals(peer.identityId, center.getUserKey());
        assertEquals("Bo", center.getUserInfo().nickname);
        // The session's id token, a live credential, stays out of the log.
        String token = CognitoSignInProvider.getInstance().getToken();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each recorded log message is checked, and the message itself is used as the failure
            // text so the offending line shows up.
            assertFalse(item.msg, item.msg.contains(token));
        }
    }

    @Test
    public void signingInFromTheLauncherStartsMessagingInTheSameRun() throws Exception {
        TestUsers.Account me = TestUsers.peer("Eve");
        TestUsers.Account fay = TestUsers.peer("Fay");
        // Eve and Fay are made friends first, so the exchange of texts runs between friends.
        Messaging.befriend(me, fay);
        // Started with the launcher's MAIN action and category, so sign-in is reached from the
        // main screen exactly as on a real start.
        ActivityController<MainActivity> main = Host.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ActivityController<LoginActivity> login = TestUsers.openSignIn(main);
        type(login.get(), R.id.phoneView, me.phone);
        type(login.get(), R.id.passwordView, TestUsers.PASSWORD);
        Host.click(login.get(), R.id.next);
        Host.waitFor("sign-in to finish", 15000, TestUsers.finishing(login.get()));
        // Once sign-in finishes, the login controller is closed and the main screen is paused and
        // resumed, as when the user returns to it.
        TestUsers.close(login);
        main.pause().resume();
        // Services started during sign-in are run here, so messaging comes up in this same run
        // without restarting the app.
        Host.runStartedServices();

        // Connects as Fay from a second device, from which a text to Eve should appear on Eve's
        // main screen.
        PipePeer fayPhone = PipePeer.connect(fay);
        fayPhone.sendText(me, "hi Eve");
        Host.waitFor("Fay's text on the main screen", 15000,
                () -> Host.visibleTexts(main.get().findViewById(R.id.main_view)).contains("hi Eve"));
        Messaging.sendText(fay.userId, false, "hi Fay");
        // Eve's reply must arrive at Fay's connection, and next(10000) gives the next message
        // received there, whose text is compared.
        assertEquals("hi Fay", PipePeer.bodyOf(fayPhone.next(10000)).getText());
        fayPhone.close();
        Messaging.closeApp(main);
    }

    @Test
    public void signInWithOwnId() throws Exception {
        TestUsers.Account peer = TestUsers.peer("Cy");
        // Done on the server before the screen opens: Cy is signed in there and given the
        // preferred_username "cy_id", so there is an own id to sign in with.
        JSONObject tokens = Host.server.signIn().handle("initiateAuth",
                new JSONObject().put("username", peer.fullPhone).put("password", TestUsers.PASSWORD));
        Host.server.signIn().handle("updateAttributes", new JSONObject().put("accessToken", tokens.getString("accessToken"))
                .put("attributes", new JSONObject().put("preferred_username", "cy_id")));
        open();

        // bottom_view switches the form to signing in with the own id, which uses seeyaIdView
        // instead of phoneView.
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
        // A known phone with a wrong password puts the incorrect-password tip under the password
        // field.
        assertEquals(screen.getString(R.string.login_password_incorrect), tip(screen, R.id.passwordView));

        // A fresh number that has no account puts the not-registered tip under the phone field
        // instead.
        type(screen, R.id.phoneView, TestUsers.newPhone());
        type(screen, R.id.passwordView, TestUsers.PASSWORD);
        Host.click(screen, R.id.next);
        Host.waitFor("the phone tip", 10000, () -> !tip(screen, R.id.phoneView).isEmpty());
        assertEquals(screen.getString(R.string.login_phone_unregister), tip(screen, R.id.phoneView));
        // Neither refusal finishes the screen or leaves credentials stored.
        assertFalse(screen.isFinishing());
        assertFalse(UserCenter.getInstance().hasCredentials());
    }

    @Test
    public void thePasswordEyeShowsThenHidesThePassword() {
        open();
        type(screen, R.id.passwordView, "my secret");
        // The password view holds its EditText as the child with the content id, which is the one
        // whose transformation method is checked.
        EditText text = ((View) Host.shown(screen, R.id.passwordView)).findViewById(R.id.content);
        View eye = Host.shown(screen, R.id.passwordState);
        // getCreatedFromResId tells which drawable resource the eye shows; it starts on the
        // hidden-password icon.
        assertEquals(R.drawable.profile_me_password_unshowed, shadowOf(eye.getBackground()).getCreatedFromResId());

        // The first tap drops the password masking and switches the icon, and the second tap
        // restores both.
        Host.click(screen, R.id.passwordState);
        assertFalse(text.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.profile_me_password_showed, shadowOf(eye.getBackground()).getCreatedFromResId());
        Host.click(screen, R.id.passwordState);
        assertTrue(text.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.profile_me_password_unshowed, shadowOf(eye.getBackground()).getCreatedFromResId());
    }

    @Test
    public void afterARotationOneSignInFormIsShownAndSignsIn() throws Exception {
        TestUsers.Account peer = TestUsers.peer("Gus");
        ActivityController<LoginActivity> login = Host.launch(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // recreate stands for a rotation; exactly one child under content_fragment shows the form
        // was not added a second time.
        login.recreate();
        screen = login.get();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.content_fragment)).getChildCount());

        type(screen, R.id.phoneView, peer.phone);
        type(screen, R.id.passwordView, TestUsers.PASSWORD);
        Host.click(screen, R.id.next);
        Host.waitFor("sign-in to finish", 15000, TestUsers.finishing(screen));
        assertEquals(peer.userId, UserCenter.getInstance().getUserId());
    }

    /**
     * Launches the sign-in screen on its own, without the main screen, and keeps it in the screen
     * field.
     */
    private void open() {
        screen = Host.launch(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
    }
}
