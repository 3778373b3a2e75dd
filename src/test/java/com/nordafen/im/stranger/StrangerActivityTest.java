/*
 * Robolectric tests of the strangers screen. setUp signs Ann up, befriends Bob but not Eve, opens
 * the main app, and has each peer send Ann one text over a PipePeer connection, waiting until it
 * is stored. The tests check that Eve's row is listed and Bob's is not, that her row opens the
 * chat keyed by her id, and that once Eve is added from her profile a freshly opened strangers
 * screen no longer lists her. tearDown closes the app.
 */
package com.nordafen.im.stranger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nordafen.im.Host;
import com.nordafen.im.Messaging;
import com.nordafen.im.PipePeer;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.friends.profile.FriendProfileActivity;
import com.nordafen.im.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Messages from people who are not friends gather on the strangers screen. */
@RunWith(RobolectricTestRunner.class)
public class StrangerActivityTest {
    private TestUsers.Account me;
    private TestUsers.Account eve;
    private ActivityController<MainActivity> app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Ann");
        eve = TestUsers.peer("Eve");
        TestUsers.Account bob = TestUsers.peer("Bob");
        // Bob is a friend, so of the two senders only Eve counts as a stranger.
        Social.befriend(me, bob);
        app = Messaging.openApp();
        sendTo(me, eve, "eve-1", "hello stranger");
        sendTo(me, bob, "bob-1", "hi friend");
    }

    @After
    public void tearDown() {
        Messaging.closeApp(app);
    }

    private static void sendTo(TestUsers.Account me, TestUsers.Account from, String id, String text) throws Exception {
        PipePeer phone = PipePeer.connect(from);
        phone.send(phone.text(id, me.userId, false, text));
        // The pipe closes only after the store has the message with this id from this sender.
        Host.waitFor("the message", 10000, () -> Messaging.stored(from.userId, id) != null);
        phone.close();
    }

    /** The strangers' screen, as the main screen's strangers tile opens it. */
    private static StrangerActivity openStrangers() throws Exception {
        StrangerActivity strangers = Host.launch(StrangerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StrangerActivity.class)).get();
        // The list fills after the screen opens, so its Eve row is waited for.
        Host.waitFor("Eve's tile", 10000, () -> Social.hasRow(strangers.getWindow().getDecorView(), "Eve"));
        return strangers;
    }

    @Test
    public void aStrangersMessageIsListedAndOpensTheChat() throws Exception {
        StrangerActivity strangers = openStrangers();
        View list = strangers.getWindow().getDecorView();
        assertFalse(Social.hasRow(list, "Bob"));

        Social.row(list, "Eve").performClick();
        Intent chat = shadowOf(strangers).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's session_id is the stranger's user id.
        assertEquals(eve.userId, chat.getStringExtra("session_id"));
    }

    @Test
    public void aStrangerAddedAsFriendLeavesTheStrangers() throws Exception {
        openStrangers();
        FriendProfileActivity profile = Host.launch(FriendProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendProfileActivity.class).putExtra("user_id", eve.userId)).get();
        Host.waitFor("the profile", 10000, TestUsers.onScreen(profile, R.id.user_add_friend_layout));
        Host.click(profile, R.id.user_add_friend_layout);
        // right_button showing on the profile marks the friend add as done; the server's store is
        // then checked.
        Host.waitFor("the friend to be added", 10000, TestUsers.onScreen(profile, R.id.right_button));
        assertTrue(Host.server.store().isFriend(me.userId, eve.userId));

        // A new screen is opened; the open one's list is not relied on to update.
        Activity again = Host.launch(StrangerActivity.class, new Intent(RuntimeEnvironment.getApplication(), StrangerActivity.class)).get();
        // There is nothing to wait for when checking that a row is missing, so a fixed 500 ms is
        // idled instead.
        Host.idle(500);
        assertFalse(Social.hasRow(again.getWindow().getDecorView(), "Eve"));
    }
}
