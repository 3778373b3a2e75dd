/*
 * Drives the friend picker end to end against the in-process test server. Each test signs Ann up
 * and makes Bob and Cat as peers. It then opens the picker, taps friend rows and the right title
 * button, and checks three things: the intent the picker started, the server's member lists and
 * the local GroupManager. openPicker waits until Bob's row shows, so pick and picked only ever run
 * against a loaded list. Started activities are only recorded under Robolectric, not run, so the
 * group-details test feeds the picker's result back into the details screen by hand.
 */
package com.nordafen.im.friends.group.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nordafen.im.GroupManager;
import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.chat.detail.ChatGroupDetailsActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking friends: a new group of them, a chat with the only one picked, or new members of a group. */
@RunWith(RobolectricTestRunner.class)
public class AddMemberActivityTest {
    private TestUsers.Account me;
    private TestUsers.Account bob;
    private TestUsers.Account cat;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Ann");
        bob = TestUsers.peer("Bob");
        cat = TestUsers.peer("Cat");
    }

    private static AddMemberActivity openPicker(Intent intent) throws Exception {
        AddMemberActivity picker = Host.launch(AddMemberActivity.class, intent).get();
        // Bob is befriended in every test that opens the picker, so his row showing is the sign
        // that the list has loaded.
        Host.waitFor("the friends", 10000, () -> Social.hasRow(picker.getWindow().getDecorView(), "Bob"));
        return picker;
    }

    private static void pick(AddMemberActivity picker, String name) {
        // The tap goes to the row's create_group_chat_layout child, not the row itself. A second
        // tap on a picked friend unpicks them, as the one-friend test relies on.
        Social.row(picker.getWindow().getDecorView(), name).findViewById(R.id.create_group_chat_layout).performClick();
        // The short idle lets the strip of picked avatars update before picked() counts it.
        Host.idle(100);
    }

    /** The avatars of the picked friends in the strip above the list. */
    private static int picked(AddMemberActivity picker) {
        // The strip's first child holds one view per picked friend, so its child count is the
        // number picked.
        return ((ViewGroup) ((ViewGroup) Host.shown(picker, R.id.horizonMenu)).getChildAt(0)).getChildCount();
    }

    @Test
    public void twoFriendsPickedMakeAGroupAndItsChatOpens() throws Exception {
        Social.befriend(me, bob, cat);
        AddMemberActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), AddMemberActivity.class));
        pick(picker, "Bob");
        pick(picker, "Cat");
        assertEquals(2, picked(picker));
        Host.click(picker, R.id.right_button);

        // Creating the group goes through the server, so the test waits for the picker to finish
        // before reading the started intent.
        Host.waitFor("the group chat to open", 10000, TestUsers.finishing(picker));
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The default of false makes this check fail if the extra is missing altogether.
        assertTrue(chat.getBooleanExtra("session_isgroup", false));
        String groupId = chat.getStringExtra("session_id");
        // The creator comes first on the server, then Bob and Cat, and GroupManager holds the same
        // three locally.
        assertEquals(Arrays.asList(me.userId, bob.userId, cat.userId), Host.server.store().memberIds(groupId));
        assertEquals(3, GroupManager.getInstance().getGroup(groupId).getMembers().size());
    }

    @Test
    public void oneFriendPickedOpensTheirChatInstead() throws Exception {
        Social.befriend(me, bob, cat);
        AddMemberActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), AddMemberActivity.class));
        pick(picker, "Cat");
        pick(picker, "Bob");
        // The second tap on Cat unpicks her and leaves Bob alone. With one friend the picker opens
        // a one-to-one chat with him instead of creating a group.
        pick(picker, "Cat");
        Host.click(picker, R.id.right_button);

        // No wait is needed here because the chat starts at once, and no group is stored for Ann.
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(bob.userId, chat.getStringExtra("session_id"));
        // The default of true makes the check pass only if the extra is present and false.
        assertFalse(chat.getBooleanExtra("session_isgroup", true));
        assertTrue(picker.isFinishing());
        assertTrue(Host.server.store().groupsOf(me.userId).isEmpty());
    }

    @Test
    public void addMembersFromTheGroupDetailsWhereMembersCannotBePickedAgain() throws Exception {
        String groupId = Social.group("Climbers", me, bob);
        Social.befriend(me, bob, cat);
        ChatGroupDetailsActivity details = Host.launch(ChatGroupDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatGroupDetailsActivity.class).putExtra("group_id", groupId)).get();
        GridView grid = Host.shown(details, R.id.face_to_face_group_member);
        assertEquals(4, grid.getAdapter().getCount()); // Ann, Bob, "+", and "-" for the owner
        // Position 2 is the "+" tile, which starts the picker for this group.
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        // The picker is opened with the exact intent the details screen started, so it carries the
        // group id.
        AddMemberActivity picker = openPicker(shadowOf(details).getNextStartedActivity());
        pick(picker, "Bob");
        // Bob is already a member, so tapping him picks nothing and the strip stays empty.
        assertEquals(0, picked(picker));
        pick(picker, "Cat");
        Host.click(picker, R.id.right_button);

        Host.waitFor("the invite", 10000, TestUsers.finishing(picker));
        assertEquals(Arrays.asList(me.userId, bob.userId, cat.userId), Host.server.store().memberIds(groupId));
        // The picker's result code is handed back to the details screen by hand. The grid then
        // grows from 4 to 5 tiles, with Cat added.
        shadowOf(details).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        Host.idle(100);
        assertEquals(5, grid.getAdapter().getCount());
        assertTrue(Social.hasRow(grid, "Cat"));
    }

    @Test
    public void aGroupTheServerFailsToMakeIsReportedAndThePickerStays() throws Exception {
        Social.befriend(me, bob, cat);
        AddMemberActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), AddMemberActivity.class));
        pick(picker, "Bob");
        pick(picker, "Cat");
        // The server's group-creating function is made to fail. The finally block switches it back
        // even if the wait throws.
        Host.server.functions().setFailing("visi_create_group", true);
        try {
            Host.click(picker, R.id.right_button);
            Host.waitFor("the failure", 10000, () -> picker.getString(R.string.add_frd_create_group_failed)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.server.functions().setFailing("visi_create_group", false);
        }
        // After the failure the picker stays open with both picks kept, and no group exists on the
        // server.
        assertFalse(picker.isFinishing());
        assertEquals(2, picked(picker));
        assertTrue(Host.server.store().groupsOf(me.userId).isEmpty());
    }
}
