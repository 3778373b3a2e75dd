/*
 * Checks how the first-login profile screen holds back a missing nickname. The first test
 * registers a phone and closes before any profile is saved, then starts again. It finds that
 * MainActivity leads to RegisterProfileActivity, which refuses an empty submit and the back key
 * until a nickname is typed. The second test picks an avatar and makes the server's
 * "visi_user_image" function fail. It checks that the screen stays open after the failure toast,
 * and that a second submit saves the nickname and the avatar thumbnail the server stored.
 */
package com.nordafen.im.me.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.nordafen.im.Host;
import com.nordafen.im.Messaging;
import com.nordafen.im.R;
import com.nordafen.im.Screens;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;
import com.nordafen.im.main.MainActivity;

import java.io.File;
import java.util.Map;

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
        // register leaves the profile screen open, and closing it here leaves the account without
        // a nickname.
        TestUsers.close(TestUsers.register(TestUsers.newPhone()));
        // The user key is taken now for the dataset check made after the second start.
        String identityId = UserCenter.getInstance().getUserKey();
        // Starting the host again stands for the next launch of the app with the same account.
        Host.start();
        ActivityController<MainActivity> main = Host.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runStartedServices();
        Host.playMedia(main.get().getWindow().getDecorView(), 500);
        RegisterProfileActivity screen = Host.follow(main.get(), RegisterProfileActivity.class).get();

        Host.click(screen, R.id.submit);
        assertEquals(screen.getString(R.string.signup_profile_no_nickName), TestUsers.tip(screen, R.id.nickNameView));
        // Back is met with a toast instead of closing the screen, so the screen must not be
        // finishing.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(screen.getString(R.string.profile_no_nickname), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        TestUsers.type(screen, R.id.nickNameView, "Jo");
        Host.click(screen, R.id.submit);
        Host.waitFor("the profile to be saved", 15000, TestUsers.finishing(screen));
        // The saved nickname is read from the server's "user_info" dataset under the key taken
        // before the restart.
        assertEquals("Jo", Host.server.store().dataset(identityId, "user_info").get("nickname"));
        // Pause and resume let the main screen continue now that the profile exists; the wait
        // looks for its user button.
        main.pause().resume();
        Host.waitFor("the main screen", 15000, TestUsers.onScreen(main.get(), R.id.user_btn));
        Messaging.closeApp(main);
    }

    @Test
    public void anAvatarTheServerRefusesIsReportedAndTheProfileWaitsForTheNextTry() throws Exception {
        RegisterProfileActivity screen = TestUsers.register(TestUsers.newPhone()).get();
        UserCenter center = UserCenter.getInstance();
        Host.click(screen, R.id.iconView);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        File picked = Screens.writeJpeg(Uri.fromFile(new File(Host.dataDir(), "avatar.jpg")), 150, 150);
        // The picker hands back only a "path" extra, pointing at a 150×150 JPEG written under the
        // data directory.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", picked.getPath()));
        TestUsers.type(screen, R.id.nickNameView, "Jo");

        // The failure switch is cleared in finally, so a timed-out wait cannot leave the function
        // failing after the test.
        Host.server.functions().setFailing("visi_user_image", true);
        try {
            Host.click(screen, R.id.submit);
            Host.waitFor("the failure", 15000, () -> "set user info failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.server.functions().setFailing("visi_user_image", false);
        }
        // The failure toast alone is not enough: the screen must also stay open for another try.
        assertFalse(screen.isFinishing());

        // With the function working again, the same screen's submit must now finish it.
        Host.click(screen, R.id.submit);
        Host.waitFor("the profile to be saved", 15000, TestUsers.finishing(screen));
        Map<String, String> saved = Host.server.store().dataset(center.getUserKey(), "user_info");
        assertEquals("Jo", saved.get("nickname"));
        // The dataset's avatar_thumb must equal the thumbnail stored on the server user, which
        // links the upload to the profile.
        assertEquals(Host.server.store().user(center.getUserId()).avatarThumb, saved.get("avatar_thumb"));
    }
}
