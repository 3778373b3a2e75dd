/*
 * Checks that GroupListActivity, reached from the search screen's group title row, loads groups
 * from storage after a fresh app start, and that tapping one starts ChatActivity for that group.
 * The test builds two groups, one of them created by another user, syncs, restarts the host, and
 * then follows the search screen into the list.
 */
package com.nordafen.im.search.grouplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list of the user's groups, opened from the search screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theStoredGroupsAreListedAfterTheAppStartsAgainAndOneOpensItsChat() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Ann");
        TestUsers.Account bob = TestUsers.peer("Bob");
        TestUsers.Account cat = TestUsers.peer("Cat");
        // One group is created by me and one by Cat, so the list must show both the groups the
        // user made and the ones they are in.
        Social.group("Climbers", me, bob);
        // The returned id is what the chat intent must carry as session_id.
        String divers = Social.group("Divers", cat, me);
        Social.sync(me);
        Host.start(); // a new start of the app: nothing of the groups is loaded, they are only stored

        SearchActivity search = Host.launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).get();
        Social.row(search.getWindow().getDecorView(), search.getString(R.string.search_result_group_title))
                .findViewById(R.id.container).performClick();
        GroupListActivity groups = Host.follow(search, GroupListActivity.class).get();
        View list = groups.getWindow().getDecorView();
        // The list loads from storage, so the test waits for the first name before checking the
        // rest.
        Host.waitFor("the groups", 10000, () -> Social.hasRow(list, "Climbers"));
        assertTrue(Social.hasRow(list, "Divers"));
        // The count row reads 2 Group(s), for Climbers and Divers.
        assertTrue(Social.hasRow(list, "2 Group(s)"));

        Social.row(list, "Divers").findViewById(R.id.container).performClick();
        // Reads the intent that was started rather than running ChatActivity.
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(divers, chat.getStringExtra("session_id"));
        // session_isgroup must be true so the chat opens as a group session.
        assertTrue(chat.getBooleanExtra("session_isgroup", false));
    }
}
