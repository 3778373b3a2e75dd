/*
 * Robolectric tests for the server-side user search: finding a user by phone number or user id,
 * adding them as a friend, and opening their profile. The search screen is opened either from the
 * add-friend hub or launched directly. Results are read from its list, and the outcome is checked
 * both on the test server's store and in the app's own user cache. Two tests advance the main
 * looper by 3 seconds to move past the pause after typing, and one holds a server call back to
 * overlap two searches.
 */
package com.nordafen.im.friends.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserManager;
import com.nordafen.im.friends.AddMainActivity;
import com.nordafen.im.friends.profile.FriendProfileActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding a user by phone number or id on the server and adding them as a friend. */
@RunWith(RobolectricTestRunner.class)
public class CloudSearchActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void searchByPhoneFromTheHubFindsTheUserAndAddsThemAsFriend() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Ann");
        TestUsers.Account bob = TestUsers.peer("Bob");
        AddMainActivity hub = Host.launch(AddMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMainActivity.class)).get();
        Host.click(hub, R.id.search_bar);
        // The search bar on the hub leads to CloudSearchActivity, and its controller is taken from
        // the hub's started intent.
        CloudSearchActivity search = Host.follow(hub, CloudSearchActivity.class).get();

        ((EditText) Host.shown(search, R.id.search_keyword)).setText(bob.phone);
        Host.click(search, R.id.search_btn);
        Host.waitFor("the result", 10000, TestUsers.onScreen(search, R.id.listView));
        ListView list = Host.shown(search, R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // With an adapter count of 1, the first child is the only row.
        View row = list.getChildAt(0);
        assertTrue(Host.visibleTexts(row).contains("Bob"));

        row.findViewById(R.id.add_frd_btn).performClick();
        Host.waitFor("the friend to be added", 10000, () -> row.findViewById(R.id.add_frd_added).getVisibility() == View.VISIBLE);
        assertTrue(Host.server.store().isFriend(me.userId, bob.userId));
        // Besides the server store, the app's in-memory user for Bob must also be marked as a
        // friend after the add.
        assertTrue(UserManager.getInstance().getUser(bob.userId).isFriend);
    }

    @Test
    public void typingSearchesAfterAPauseAndSaysWhenNobodyMatches() throws Exception {
        TestUsers.signUp("Ann");
        CloudSearchActivity search = Host.launch(CloudSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudSearchActivity.class)).get();
        ((EditText) Host.shown(search, R.id.search_keyword)).setText("nobody by this name");
        // Straight after typing nothing has been searched yet, because a search only starts after
        // a pause in typing.
        assertFalse(TestUsers.isShown(search, R.id.search_notice));

        // Moving the main looper 3 seconds ahead lets the typing pause run out, so the search for
        // the unmatched keyword starts and ends in the no-result view.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Host.waitFor("the answer", 10000, TestUsers.onScreen(search, R.id.search_no_result));
        assertFalse(TestUsers.isShown(search, R.id.listView));
    }

    @Test
    public void aKeywordTypedWhileASearchRunsIsSearchedToo() throws Exception {
        TestUsers.signUp("Ann");
        TestUsers.Account bob = TestUsers.peer("Bob");
        CloudSearchActivity search = Host.launch(CloudSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudSearchActivity.class)).get();
        EditText keyword = Host.shown(search, R.id.search_keyword);
        // The next visi_search_user call is held for 2000, so the first search is still running
        // when the second keyword is typed.
        Host.server.functions().pauseNext("visi_search_user", 2000);
        keyword.setText("nobody by this name");
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        // Bob's number is typed while the first search is held; the test passes only if this later
        // keyword is also searched and its result, Bob, ends up in the list.
        keyword.setText(bob.phone);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        ListView list = search.findViewById(R.id.listView);
        Host.waitFor("Bob", 10000, () -> TestUsers.isShown(search, R.id.listView) && list.getChildCount() > 0
                && Host.visibleTexts(list.getChildAt(0)).contains("Bob"));
    }

    @Test
    public void aUserFoundByIdWhoIsNotAFriendOpensTheirProfile() throws Exception {
        TestUsers.signUp("Ann");
        TestUsers.Account bob = TestUsers.peer("Bob");
        CloudSearchActivity search = Host.launch(CloudSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudSearchActivity.class)).get();
        ((EditText) Host.shown(search, R.id.search_keyword)).setText(bob.userId);
        Host.click(search, R.id.search_btn);
        Host.waitFor("the result", 10000, TestUsers.onScreen(search, R.id.listView));

        // contacts_info on a user who is not a friend opens FriendProfileActivity, which shows the
        // add-friend layout and has Bob's nickname as its title.
        Social.row(Host.shown(search, R.id.listView), "Bob").findViewById(R.id.contacts_info).performClick();
        Host.idle(100);
        FriendProfileActivity profile = Host.follow(search, FriendProfileActivity.class).get();
        Host.waitFor("the profile", 10000, TestUsers.onScreen(profile, R.id.user_add_friend_layout));
        assertEquals("Bob", ((TextView) profile.findViewById(R.id.title_text)).getText().toString());
    }
}
