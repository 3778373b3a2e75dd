/*
 * Drives the group details screen as its owner sees it. Each test starts from a fresh app in which
 * Mia owns a group of three with Ana and Bo, who are also her friends. Every test reaches the
 * screen through openDetails, which stores the chat it came from so later steps can hand the
 * details' result back to that chat. Outcomes are checked in three places: the host server's
 * store, the app's caches (SessionCache, MessageCache, GroupManager) and the views on screen.
 * Popups are confirmed by hand, and results between screens are delivered by hand through
 * Robolectric shadows, so each hand-off appears in the test.
 */
package com.nordafen.im.chat.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nordafen.im.GroupManager;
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
import com.nordafen.im.friends.group.normal.DeleteMemberActivity;
import com.nordafen.im.friends.profile.FriendProfileActivity;
import com.nordafen.im.me.profile.MyProfileActivity;
import com.talnero.imk.proto.MsgBodyProto;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The details of a group chat (the user owns the group), opened from the chat's header. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupDetailsActivityTest {
    private TestUsers.Account me;
    private TestUsers.Account ana;
    private TestUsers.Account bo;
    private String team;
    /**
     * The chat screen that opened the details. openDetails sets it, and the tests that pass the
     * details' result back to the chat need it after the details screen is gone.
     */
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        Chats.start();
        me = TestUsers.signUp("Mia");
        ana = TestUsers.peer("Ana");
        bo = TestUsers.peer("Bo");
        team = Social.group("Team", me, ana, bo);
        Social.befriend(me, ana, bo);
        // The app opens only after the group and the friendships are set up, so it starts with
        // them in place.
        Chats.openApp();
    }

    @After
    public void tearDown() {
        Chats.closeApp();
    }

    /**
     * Opens the group chat, waits for its header, taps the header icon and follows the started
     * activity to the details screen. The true argument marks the id as a group; the one-to-one
     * tests pass false with a user id.
     */
    private ChatGroupDetailsActivity openDetails() throws Exception {
        chat = Chats.openChat(team, true).get();
        // The header icon is tapped only once it is on screen, so the tap reaches a shown view.
        Host.waitFor("the header", 10000, TestUsers.onScreen(chat, R.id.user_icon));
        Host.click(chat, R.id.user_icon);
        return Chats.follow(chat, ChatGroupDetailsActivity.class).get();
    }

    @Test
    public void theGridShowsTheMembersOpensTheirProfilesAndFollowsARemoval() throws Exception {
        ChatGroupDetailsActivity details = openDetails();
        GridView grid = Host.shown(details, R.id.face_to_face_group_member);
        // Three members plus the two action cells make 5. The removal below brings the count to 4.
        assertEquals(5, grid.getAdapter().getCount()); // Mia, Ana, Bo, "+", "-"
        // Cell 0 is Mia herself, so her own profile screen opens rather than a friend's.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(MyProfileActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // Cell 1 is Ana. Her profile opens with her id in the user_id extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent profile = shadowOf(details).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ana.userId, profile.getStringExtra("user_id"));

        // Cell 4, the "-" cell, opens the member removal screen.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        final DeleteMemberActivity remove = Chats.follow(details, DeleteMemberActivity.class).get();
        // The removal screen fills its list after opening, so Bo's row is waited for before it is
        // used.
        Host.waitFor("the members", 10000, () -> Social.hasRow(remove.getWindow().getDecorView(), "Bo"));
        // Ticks Bo's select_state, and the right_button confirms the removal; the screen finishes
        // once the server has answered.
        Social.row(remove.getWindow().getDecorView(), "Bo").findViewById(R.id.select_state).performClick();
        Host.click(remove, R.id.right_button);
        Host.waitFor("the removal", 10000, TestUsers.finishing(remove));
        // The removal screen's result code reaches the details screen only through this call. The
        // grid is checked after a short idle so it can rebuild.
        shadowOf(details).receiveResult(remove.getIntent(), shadowOf(remove).getResultCode(), null);
        Host.idle(100);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(!Social.hasRow(grid, "Bo"));
    }

    @Test
    public void renamingTheGroupSavesItsNewName() throws Exception {
        ChatGroupDetailsActivity details = openDetails();
        Host.click(details, R.id.group_name);
        // The rename dialog is looked up by its fragment tag, then filled in and confirmed.
        DialogFragment dialog = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("RenameGroup");
        ((EditText) dialog.getDialog().findViewById(R.id.group_edit)).setText("Climbers");
        dialog.getDialog().findViewById(R.id.quit_ok).performClick();

        // The new name must match in three places: the server's group, the subtitle of the name
        // row, and GroupManager's title.
        Host.waitFor("the new name on the server", 5000, () -> "Climbers".equals(Host.server.store().group(team).name));
        assertEquals("Climbers", ((TextView) Host.shown(details, R.id.group_name).findViewById(R.id.subtitle)).getText().toString());
        assertEquals("Climbers", GroupManager.getInstance().getGroup(team).getTitle());
    }

    @Test
    public void theSwitchesPinAndMuteTheGroupAndTheChatShowsItMuted() throws Exception {
        ChatGroupDetailsActivity details = openDetails();
        // Each row holds its own slip_btn: stick_ontop pins the group and mute_notify mutes it.
        Screens.tap(Host.shown(details, R.id.stick_ontop).findViewById(R.id.slip_btn));
        Screens.tap(Host.shown(details, R.id.mute_notify).findViewById(R.id.slip_btn));
        // A single wait covers both flags, so it passes only once the server holds both the pin
        // and the mute.
        Host.waitFor("the pin and the mute on the server", 5000, () -> Host.server.store().isTop(me.userId, team)
                && Host.server.store().isMuted(me.userId, team));
        // The local session cache records the mute as well.
        assertTrue(SessionCache.getInstance().isMuted(team));

        details.onBackPressed();
        Chats.resume(chat);
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the drawable to the
        // right of the chat's name. It is present once the group is muted.
        assertNotNull(((TextView) Host.shown(chat, R.id.user_name)).getCompoundDrawables()[2]);
    }

    @Test
    public void clearingTheHistoryEmptiesTheGroupChat() throws Exception {
        // Ana's phone posts one group message before the details open. The wait for exactly one
        // cached message ensures the clearing has something to remove.
        PipePeer anaPhone = PipePeer.connect(ana);
        anaPhone.sendToGroup(team, MsgBodyProto.MsgBody.newBuilder().setText("hello team").build());
        Host.waitFor("Ana's message", 10000, () -> MessageCache.getInstance().getMessages(team).size() == 1);
        anaPhone.close();
        ChatGroupDetailsActivity details = openDetails();

        Host.click(details, R.id.clear_history);
        // The confirmation is a popup window, taken as the application's latest one;
        // clear_history_btn confirms it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.clear_history_btn).performClick();
        // The cache is already empty straight after the confirming click, with no wait.
        assertTrue(MessageCache.getInstance().getMessages(team).isEmpty());

        details.onBackPressed();
        // The chat drops the old bubble only after it receives the details' result and idles for a
        // moment.
        shadowOf(chat).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        Host.idle(200);
        assertNull(Chats.bubble(chat, "hello team"));
    }

    @Test
    public void deleteAndLeaveLeavesTheGroupAndClosesItsChat() throws Exception {
        ChatGroupDetailsActivity details = openDetails();
        Host.click(details, R.id.delete_leave);
        // Leaving is confirmed by the delete_btn in the latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete_btn).performClick();

        Host.waitFor("the details to close", 10000, TestUsers.finishing(details));
        assertEquals(details.getString(R.string.add_frd_quit_group_success), ShadowToast.getTextOfLatestToast());
        // The list comparison checks order too: after Mia leaves, the server lists Ana then Bo.
        assertEquals(Arrays.asList(ana.userId, bo.userId), Host.server.store().memberIds(team));
        // Receiving the details' result makes the chat finish as well.
        shadowOf(chat).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        assertTrue(chat.isFinishing());
    }
}
