/*
 * Drives the details screen of a one-to-one chat, in an app where Mia is friends with Ana and Bo.
 * openDetails opens the chat with Ana, follows the header icon to the details screen and waits
 * until Ana's name is filled in. It stores the chat so tests can hand the details' result back to
 * it. Checks cover the server's store, SessionCache, MessageCache and the activities each screen
 * starts, with results between screens delivered by hand through Robolectric shadows. The last
 * test opens a chat with Cy, who is no friend, and reaches the details itself without openDetails.
 */
package com.nordafen.im.chat.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nordafen.im.Host;
import com.nordafen.im.MessageCache;
import com.nordafen.im.R;
import com.nordafen.im.Screens;
import com.nordafen.im.SessionCache;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.chat.Chats;
import com.nordafen.im.PipePeer;
import com.nordafen.im.friends.group.normal.AddMemberActivity;
import com.nordafen.im.friends.profile.FriendProfileActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The details of a chat with a friend, opened from the chat's header. */
@RunWith(RobolectricTestRunner.class)
public class ChatUserDetailActivityTest {
    private TestUsers.Account me;
    private TestUsers.Account ana;
    private TestUsers.Account bo;
    /**
     * The chat screen that opened the details. It is kept for the tests that hand the details'
     * result back to it.
     */
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        Chats.start();
        me = TestUsers.signUp("Mia");
        ana = TestUsers.peer("Ana");
        bo = TestUsers.peer("Bo");
        Social.befriend(me, ana, bo);
        Chats.openApp();
    }

    @After
    public void tearDown() {
        Chats.closeApp();
    }

    /** The chat with Ana, and its details opened from the header. */
    private ChatUserDetailActivity openDetails() throws Exception {
        // false marks a one-to-one chat, keyed by Ana's user id.
        chat = Chats.openChat(ana.userId, false).get();
        // An unread message plays first, the header hidden meanwhile.
        Host.waitFor("the header", 10000, TestUsers.onScreen(chat, R.id.user_icon));
        Host.click(chat, R.id.user_icon);
        final ChatUserDetailActivity details = Chats.follow(chat, ChatUserDetailActivity.class).get();
        // The name is filled in after the screen opens, so this wait ensures the screen is loaded
        // before any test uses it.
        Host.waitFor("Ana's name", 5000, () -> "Ana".equals(((TextView) Host.shown(details, R.id.user_name)).getText().toString()));
        return details;
    }

    @Test
    public void theAvatarOpensTheFriendsProfile() throws Exception {
        ChatUserDetailActivity details = openDetails();
        // This user_icon belongs to the details screen, not the chat's header, although the id is
        // the same.
        Host.click(details, R.id.user_icon);
        Intent profile = shadowOf(details).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ana.userId, profile.getStringExtra("user_id"));
    }

    @Test
    public void theSwitchPinsTheChatOnTopAndBack() throws Exception {
        ChatUserDetailActivity details = openDetails();
        // The same switch is tapped twice: the first tap pins the chat and the second takes the
        // pin off. Each tap is followed by a wait for the server's state.
        Screens.tap(Host.shown(details, R.id.stick_ontop).findViewById(R.id.slip_btn));
        Host.waitFor("the pin on the server", 5000, () -> Host.server.store().isTop(me.userId, ana.userId));
        // The local session is marked as pinned as well.
        assertTrue(SessionCache.getInstance().getSession(ana.userId).isTop);

        Screens.tap(Host.shown(details, R.id.stick_ontop).findViewById(R.id.slip_btn));
        Host.waitFor("the pin to go", 5000, () -> !Host.server.store().isTop(me.userId, ana.userId));
    }

    @Test
    public void clearingTheHistoryEmptiesTheChat() throws Exception {
        // One message from Ana is cached before the details open, so there is history to clear.
        // Ana's phone is closed first.
        PipePeer anaPhone = PipePeer.connect(ana);
        anaPhone.sendText(me, "hi Mia");
        Host.waitFor("Ana's message", 10000, () -> MessageCache.getInstance().getMessages(ana.userId).size() == 1);
        anaPhone.close();
        ChatUserDetailActivity details = openDetails();

        Host.click(details, R.id.clear_history);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.clear_history_btn).performClick();
        // The cache is empty straight after the confirming click.
        assertTrue(MessageCache.getInstance().getMessages(ana.userId).isEmpty());

        details.onBackPressed();
        shadowOf(chat).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        Host.idle(200);
        assertNull(Chats.bubble(chat, "hi Mia"));
        // After the result is handed back, the chat shows no bubble, and its player_view pager has
        // no pages left.
        assertEquals(0, ((ViewPager) chat.findViewById(R.id.player_view)).getAdapter().getCount());
    }

    @Test
    public void addingAMemberMakesAGroupOfTheThreeAndClosesThisChat() throws Exception {
        ChatUserDetailActivity details = openDetails();
        Host.click(details, R.id.add_user);
        final AddMemberActivity picker = Chats.follow(details, AddMemberActivity.class).get();
        // The picker receives Ana's id as user_id, so the new group starts from this chat's
        // friend.
        assertEquals(ana.userId, picker.getIntent().getStringExtra("user_id"));
        Host.waitFor("the friends", 10000, () -> Social.hasRow(picker.getWindow().getDecorView(), "Bo"));
        // Choosing Bo's row and confirming with right_button asks for a group of Mia, Ana and Bo.
        Social.row(picker.getWindow().getDecorView(), "Bo").findViewById(R.id.create_group_chat_layout).performClick();
        Host.click(picker, R.id.right_button);

        Host.waitFor("the group", 10000, TestUsers.finishing(picker));
        // The activity the picker starts is the new group chat. It carries the group flag and the
        // group's id in session_id.
        Intent groupChat = shadowOf(picker).getNextStartedActivity();
        assertTrue(groupChat.getBooleanExtra("session_isgroup", false));
        // The server lists the members in this order: Mia, Ana, Bo.
        assertEquals(Arrays.asList(me.userId, ana.userId, bo.userId),
                Host.server.store().memberIds(groupChat.getStringExtra("session_id")));

        // The results are passed on in a chain: the picker's result closes the details screen, and
        // the details' result closes the one-to-one chat.
        shadowOf(details).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        assertTrue(details.isFinishing());
        shadowOf(chat).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theAddUserIconDoesNothingForAUserThisPhoneDoesNotKnow() throws Exception {
        // Cy is a peer but not a friend, and nothing loads him onto this phone, so the test opens
        // his chat and details directly rather than through openDetails.
        TestUsers.Account cy = TestUsers.peer("Cy");
        chat = Chats.openChat(cy.userId, false).get();
        Host.waitFor("the header", 10000, TestUsers.onScreen(chat, R.id.user_icon));
        Host.click(chat, R.id.user_icon);
        ChatUserDetailActivity details = Chats.follow(chat, ChatUserDetailActivity.class).get();

        Host.click(details, R.id.add_user);
        // The add_user tap starts nothing, and the details screen stays open.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }
}
