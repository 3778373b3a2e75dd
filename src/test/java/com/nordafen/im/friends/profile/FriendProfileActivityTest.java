/*
 * Exercises the profile screen for Bob, opened with need_refresh set. Each test waits for the
 * right title button, whose tap opens the more menu as a popup. The remark test follows into
 * InputContentActivity and delivers its result back by hand. It then checks the profile text,
 * UserManager and the server. The other tests check the chat intent and the screen after
 * unfriending.
 */
package com.nordafen.im.friends.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserManager;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.me.profile.edit.InputContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A friend's profile: a remark for them, a chat with them, deleting them as a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendProfileActivityTest {
    private TestUsers.Account me;
    private TestUsers.Account bob;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Ann");
        bob = TestUsers.peer("Bob");
        Social.befriend(me, bob);
    }

    private FriendProfileActivity openProfile() throws Exception {
        // The screen is given Bob's id and asked to refresh, which is why the test must wait
        // before using it.
        FriendProfileActivity profile = Host.launch(FriendProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendProfileActivity.class)
                        .putExtra("user_id", bob.userId).putExtra("need_refresh", true)).get();
        // The right title button shows only once the profile has loaded, so later taps on it reach
        // the menu.
        Host.waitFor("the profile", 10000, TestUsers.onScreen(profile, R.id.right_button));
        return profile;
    }

    /** Taps a row of the more menu (the right title button's popup). */
    private static void chooseFromMoreMenu(Activity profile, int rowId) {
        Host.click(profile, R.id.right_button);
        // The popup is taken as the latest one the application shadow recorded, so this must run
        // straight after the tap.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(rowId).performClick();
        Host.idle(100);
    }

    @Test
    public void aRemarkRenamesTheFriend() throws Exception {
        FriendProfileActivity profile = openProfile();
        chooseFromMoreMenu(profile, R.id.others_user_remarks);
        InputContentActivity input = Host.follow(profile, InputContentActivity.class).get();
        EditText field = Host.shown(input, R.id.nickname_edittext);
        // The input screen starts out holding the friend's current name.
        assertEquals("Bob", field.getText().toString());
        field.setText("Bobby");
        Host.click(input, R.id.right_button);

        assertTrue(input.isFinishing());
        // Started activities are not run, so the input screen's result code and data are delivered
        // to the profile by hand. The profile then shows and stores the remark.
        shadowOf(profile).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("Bobby", ((TextView) Host.shown(profile, R.id.user_infor_remarks_text)).getText().toString());
        assertEquals("Bobby", UserManager.getInstance().getUser(bob.userId).remark);
        // The server copy is updated later than the local one, so the test waits for it.
        Host.waitFor("the remark on the server", 10000, () -> "Bobby".equals(Host.server.store().remark(me.userId, bob.userId)));
    }

    @Test
    public void sendMessageOpensTheChatWithTheFriend() throws Exception {
        FriendProfileActivity profile = openProfile();
        // edit_info_layout is the control that starts a chat here.
        Host.click(profile, R.id.edit_info_layout);

        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.userId, chat.getStringExtra("session_id"));
        // The default of true makes the check fail if the extra is missing.
        assertFalse(chat.getBooleanExtra("session_isgroup", true));
    }

    @Test
    public void deletingTheFriendOffersToAddThemAgain() throws Exception {
        FriendProfileActivity profile = openProfile();
        chooseFromMoreMenu(profile, R.id.others_user_delete);

        // After the delete the profile shows the add-friend layout, and the wait ends when that
        // layout appears.
        Host.waitFor("the delete", 10000, TestUsers.onScreen(profile, R.id.user_add_friend_layout));
        assertFalse(TestUsers.isShown(profile, R.id.right_button));
        assertFalse(Host.server.store().isFriend(me.userId, bob.userId));
        // The local user record no longer marks Bob as a friend, matching the server.
        assertFalse(UserManager.getInstance().getUser(bob.userId).isFriend);
    }
}
