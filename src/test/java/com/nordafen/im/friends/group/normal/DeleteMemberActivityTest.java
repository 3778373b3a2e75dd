/*
 * Checks removing group members from the group details grid. The owner's grid ends with a "+" tile
 * and a "-" tile, and "-" opens DeleteMemberActivity. A member who is not the owner sees only "+".
 * Each test makes the group on the test server, syncs Ann and opens the details screen for the
 * group id. Removal is checked both on the server and in GroupManager.
 */
package com.nordafen.im.friends.group.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.nordafen.im.GroupManager;
import com.nordafen.im.GroupMember;
import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.detail.ChatGroupDetailsActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Removing members of a group, which only its owner (the first member) may do. */
@RunWith(RobolectricTestRunner.class)
public class DeleteMemberActivityTest {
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

    private static ChatGroupDetailsActivity openDetails(String groupId) {
        return Host.launch(ChatGroupDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatGroupDetailsActivity.class).putExtra("group_id", groupId)).get();
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        // Ann is listed first, so she is the owner.
        String groupId = Social.group("Climbers", me, bob, cat);
        Social.sync(me);
        ChatGroupDetailsActivity details = openDetails(groupId);
        GridView grid = Host.shown(details, R.id.face_to_face_group_member);
        assertEquals(5, grid.getAdapter().getCount()); // Ann, Bob, Cat, "+", "-"
        // Position 4 is the "-" tile.
        grid.performItemClick(grid.getChildAt(4), 4, 4);

        // Host.follow picks up the activity the details screen started, and the test then waits
        // for its member list to load.
        DeleteMemberActivity remove = Host.follow(details, DeleteMemberActivity.class).get();
        Host.waitFor("the members", 10000, () -> Social.hasRow(remove.getWindow().getDecorView(), "Bob"));
        // The owner herself is not offered for removal.
        assertFalse(Social.hasRow(remove.getWindow().getDecorView(), "Ann"));
        // Tapping Bob's select_state marks him, and right_button then confirms the removal.
        Social.row(remove.getWindow().getDecorView(), "Bob").findViewById(R.id.select_state).performClick();
        Host.click(remove, R.id.right_button);

        Host.waitFor("the removal", 10000, TestUsers.finishing(remove));
        // Only Ann and Cat remain on the server, in that order, and no local member keeps Bob's
        // id.
        assertEquals(Arrays.asList(me.userId, cat.userId), Host.server.store().memberIds(groupId));
        for (GroupMember member : GroupManager.getInstance().getGroup(groupId).getMembers()) {
            assertFalse(member.id.equals(bob.userId));
        }
    }

    @Test
    public void aMemberWhoIsNotTheOwnerIsOfferedOnlyToAdd() throws Exception {
        // Bob is listed first, so he owns the group and Ann is a plain member.
        String groupId = Social.group("Climbers", bob, me);
        Social.sync(me);
        ChatGroupDetailsActivity details = openDetails(groupId);
        GridView grid = Host.shown(details, R.id.face_to_face_group_member);
        assertEquals(3, grid.getAdapter().getCount()); // Bob, Ann, "+"
        // Without the "-" tile, position 2 is the last tile, "+", and it starts AddMemberActivity.
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), next.getComponent().getClassName());
    }
}
