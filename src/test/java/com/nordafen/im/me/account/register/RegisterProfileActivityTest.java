package com.nordafen.im.me.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;

import com.nordafen.im.Host;
import com.nordafen.im.Messaging;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;
import com.nordafen.im.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The first-login profile will not be left without a nickname, not even by closing the app. */
@RunWith(RobolectricTestRunner.class)
public class RegisterProfileActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theNextStartAsksForTheNicknameThenGoesOnToTheMainScreen() throws Exception {
        TestUsers.close(TestUsers.register(TestUsers.newPhone()));
        String identityId = UserCenter.getInstance().getUserKey();
        Host.start();
        ActivityController<MainActivity> main = Host.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runStartedServices();
        Host.playMedia(main.get().getWindow().getDecorView(), 500);
        RegisterProfileActivity screen = Host.follow(main.get(), RegisterProfileActivity.class).get();

        Host.click(screen, R.id.submit);
        assertEquals(screen.getString(R.string.signup_profile_no_nickName), TestUsers.tip(screen, R.id.nickNameView));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(screen.getString(R.string.profile_no_nickname), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        TestUsers.type(screen, R.id.nickNameView, "Jo");
        Host.click(screen, R.id.submit);
        Host.waitFor("the profile to be saved", 15000, TestUsers.finishing(screen));
        assertEquals("Jo", Host.server.store().dataset(identityId, "user_info").get("nickname"));
        main.pause().resume();
        Host.waitFor("the main screen", 15000, TestUsers.onScreen(main.get(), R.id.user_btn));
        Messaging.closeApp(main);
    }
}
