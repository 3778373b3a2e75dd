package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.friends.AddMainActivity;
import com.nordafen.im.friends.group.normal.AddMemberActivity;
import com.nordafen.im.friends.report.ReportContactsActivity;
import com.nordafen.im.main.MainActivity;
import com.nordafen.im.me.profile.MyProfileActivity;
import com.nordafen.im.search.SearchActivity;
import com.nordafen.im.stranger.StrangerActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's session grid, from MainActivity with a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private TestUsers.Account me;

    /**
     * Host.start runs before the sign-up, so the previous test's singletons and MessageService are
     * gone before the new user is made.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Mia");
    }

    @Test
    public void theGridListsConversationsNewestFirstWithStrangersInOneTile() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        TestUsers.Account bo = TestUsers.peer("Bo");
        TestUsers.Account cy = TestUsers.peer("Cy");
        MainScreen.befriend(me, ana);
        MainScreen.befriend(me, bo);
        ActivityController<MainActivity> first = MainScreen.open();
        MainScreen.say(cy, me, "who is this?");
        MainScreen.say(ana, me, "hi", "are you there?");
        MainScreen.say(bo, me, "hello");
        // Bo spoke last, so his tile comes first. Ana sent two messages, so her tile shows the
        // later one with count "2". Cy is no friend, so he is counted in the Strangers tile as
        // "1".
        List<List<String>> tiles = Arrays.asList(
                Arrays.asList("Bo", "hello", "1"),
                Arrays.asList("Ana", "are you there?", "2"),
                Arrays.asList("Strangers", "1"));
        MainScreen.waitForTiles(first.get(), tiles);
        // Closing and reopening MainActivity checks that the same grid comes back from stored
        // state, not only from the live updates seen before.
        TestUsers.close(first);

        MainActivity activity = MainScreen.open().get();

        assertEquals(tiles, MainScreen.tileTexts(activity));
        // Four types for three conversation tiles: the grid also has a trailing tile, the one the
        // buttons test clicks to open AddMainActivity.
        assertEquals(Arrays.asList(2, 3, 3, 1), MainScreen.tileTypes(activity));
    }

    @Test
    public void tappingATileOpensItsChatAndTheStrangersTileTheirList() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        TestUsers.Account cy = TestUsers.peer("Cy");
        MainScreen.befriend(me, ana);
        MainActivity activity = MainScreen.open().get();
        MainScreen.say(ana, me, "hi");
        MainScreen.say(cy, me, "who is this?");
        // Cy spoke after Ana, so Strangers is tile 0 and Ana is tile 1, the order the clicks below
        // rely on.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Strangers", "1"), Arrays.asList("Ana", "hi", "1")));

        MainScreen.tiles(activity).get(1).performClick();
        Intent chat = MainScreen.nextStarted(activity);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ana.userId, chat.getStringExtra("session_id"));
        // The extra defaults to true, so a missing extra also fails here, not just a group
        // session.
        assertFalse(chat.getBooleanExtra("session_isgroup", true));

        MainScreen.tiles(activity).get(0).performClick();
        assertEquals(StrangerActivity.class.getName(), MainScreen.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void longPressPinsATileOnTheServerAndAgainUnpinsIt() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        TestUsers.Account bo = TestUsers.peer("Bo");
        MainScreen.befriend(me, ana);
        MainScreen.befriend(me, bo);
        MainActivity activity = MainScreen.open().get();
        MainScreen.say(ana, me, "hi");
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "hi", "1"), Arrays.asList("Bo", "Say hi")));
        MainScreen.say(bo, me, "hello");
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Bo", "hello", "1"), Arrays.asList("Ana", "hi", "1")));

        // After Bo's newer message, Ana is tile 1. performLongClick returns true only if a
        // long-click listener handled it.
        assertTrue(MainScreen.tiles(activity).get(1).performLongClick());
        // The pinned Ana moves above Bo even though Bo's message is newer, and her tile shows the
        // top icon.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "hi", "1"), Arrays.asList("Bo", "hello", "1")));
        assertEquals(View.VISIBLE, MainScreen.tiles(activity).get(0).findViewById(R.id.top_icon).getVisibility());
        // The pin reaches the server in the background, so the store is polled for up to 10
        // seconds instead of asserted at once.
        Host.waitFor("the pin on the server", 10000, () -> Host.server.store().isTop(me.userId, ana.userId));

        // A newer message does not move a tile above the pinned one.
        MainScreen.say(bo, me, "still there?");
        // Bo's count goes to 2, but his tile stays below the pinned one.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "hi", "1"), Arrays.asList("Bo", "still there?", "2")));

        assertTrue(MainScreen.tiles(activity).get(0).performLongClick());
        // Once unpinned, order is by recency again, so Bo's newer message puts him back on top.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Bo", "still there?", "2"), Arrays.asList("Ana", "hi", "1")));
        Host.waitFor("the unpin on the server", 10000, () -> !Host.server.store().isTop(me.userId, ana.userId));
    }

    @Test
    public void theFirstSyncAfterSignInShowsTheFriendsAndGroupsOfTheServer() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        MainScreen.befriend(me, ana);
        // The group is made directly in the server's store, never through the app, so only the
        // first sync can bring it to the grid.
        standin.Store.Group team = Host.server.store().newGroup("Team");
        Host.server.store().addMember(team, me.userId);
        Host.server.store().addMember(team, ana.userId);

        MainActivity activity = MainScreen.open().get();

        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Team", "Say hi"), Arrays.asList("Ana", "Say hi")));
        // Shows that the sync reached the server's friends-and-groups function, not just a cache.
        assertTrue(Host.server.functions().invoked().contains("visi_get_friends_groups:prod"));
        assertFalse(UserCenter.getInstance().isSyncing());
        // With sessions on the grid, the empty-grid guide is not shown.
        assertEquals(null, MainScreen.guide(activity));
    }

    @Test
    public void aFailedFirstSyncOffersARetryThatFetchesAgain() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        TestUsers.Account cy = TestUsers.peer("Cy");
        MainScreen.befriend(me, ana);
        // Set before MainActivity opens, so the very first sync fails. The finally block clears
        // it, since the server is shared with later tests.
        Host.server.functions().setFailing("visi_get_friends_groups", true);
        try {
            MainActivity activity = MainScreen.open().get();
            CommonDialogFragment retry = (CommonDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("retryDialog");
            assertTrue(retry.isVisible());
            assertEquals(activity.getString(R.string.common_tip_network_not_stable),
                    ((TextView) retry.getView().findViewById(R.id.content)).getText().toString());
            // While the retry dialog is up, the sync counts as still in progress.
            assertTrue(UserCenter.getInstance().isSyncing());
            // What arrives meanwhile is kept in the user's own store, which the sync then reloads.
            MainScreen.say(cy, me, "who is this?");
            // Even without the sync, a stranger's message still reaches the grid.
            MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Strangers", "1")));

            // Cleared before the click, so the retried fetch succeeds.
            Host.server.functions().setFailing("visi_get_friends_groups", false);
            retry.getView().findViewById(R.id.quit_ok).performClick();
            // Ana, a friend known only from the server, appears only after the retried sync,
            // alongside the Strangers tile kept from before.
            MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "Say hi"), Arrays.asList("Strangers", "1")));
            assertFalse(UserCenter.getInstance().isSyncing());
        } finally {
            Host.server.functions().setFailing("visi_get_friends_groups", false);
        }
    }

    @Test
    public void withNoConversationsTheGuideLeadsToTheContactsUploadAndGoesWhenOneArrives() throws Exception {
        TestUsers.Account cy = TestUsers.peer("Cy");
        // No friends and no messages, so the grid is empty and the guide fragment is shown.
        MainActivity activity = MainScreen.open().get();
        Fragment guide = MainScreen.guide(activity);
        assertTrue(Host.visibleTexts(guide.getView()).contains(activity.getString(R.string.main_guide_tips)));

        guide.getView().findViewById(R.id.add_friend).performClick();
        assertEquals(ReportContactsActivity.class.getName(), MainScreen.nextStarted(activity).getComponent().getClassName());

        MainScreen.say(cy, me, "who is this?");
        // A stranger's message counts as a conversation, so the guide goes away.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Strangers", "1")));
        assertEquals(null, MainScreen.guide(activity));
    }

    @Test
    public void theButtonsOpenMyProfileSearchAndTheAddMenu() throws Exception {
        MainActivity activity = MainScreen.open().get();
        // The fragment is needed for its popupWindow field, which the menu checks read directly.
        MainFragment main = MainScreen.fragment(activity);

        Host.click(activity, R.id.user_btn);
        assertEquals(MyProfileActivity.class.getName(), MainScreen.nextStarted(activity).getComponent().getClassName());
        Host.click(activity, R.id.search_btn);
        assertEquals(SearchActivity.class.getName(), MainScreen.nextStarted(activity).getComponent().getClassName());

        Host.click(activity, R.id.popup_menu);
        assertTrue(main.popupWindow.isShowing());
        main.popupWindow.getContentView().findViewById(R.id.menu_add_friend).performClick();
        // Choosing a menu item dismisses the popup.
        assertFalse(main.popupWindow.isShowing());
        assertEquals(AddMainActivity.class.getName(), MainScreen.nextStarted(activity).getComponent().getClassName());
        // Opened again, because the previous item closed it.
        Host.click(activity, R.id.popup_menu);
        main.popupWindow.getContentView().findViewById(R.id.menu_creat_group).performClick();
        assertEquals(AddMemberActivity.class.getName(), MainScreen.nextStarted(activity).getComponent().getClassName());

        List<View> tiles = MainScreen.tiles(activity);
        // On an empty grid, the last tile is the trailing one, and it opens the add screen like
        // the menu's add-friend item.
        tiles.get(tiles.size() - 1).performClick();
        assertEquals(AddMainActivity.class.getName(), MainScreen.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void newMessagesMoveAndUpdateTheTilesLive() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        TestUsers.Account bo = TestUsers.peer("Bo");
        MainScreen.befriend(me, ana);
        MainScreen.befriend(me, bo);
        standin.Store.Group team = Host.server.store().newGroup("Team");
        Host.server.store().addMember(team, me.userId);
        Host.server.store().addMember(team, ana.userId);
        MainActivity activity = MainScreen.open().get();
        MainScreen.say(ana, me, "hi");
        MainScreen.say(bo, me, "hello");
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Bo", "hello", "1"),
                Arrays.asList("Ana", "hi", "1"), Arrays.asList("Team", "Say hi")));

        // A group message previews as "sender: text" and lifts the Team tile above the private
        // chats.
        MainScreen.sayInGroup(ana, team.id, "lunch?");
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Team", "Ana: lunch?", "1"),
                Arrays.asList("Bo", "hello", "1"), Arrays.asList("Ana", "hi", "1")));
        MainScreen.say(ana, me, "see you");
        // Ana's private count becomes 2 ("hi" and "see you"). Her group message stays on the Team
        // tile and does not add to it.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "see you", "2"),
                Arrays.asList("Team", "Ana: lunch?", "1"), Arrays.asList("Bo", "hello", "1")));
        // Same shape as the first test: three conversation tiles of types 2, 3, 3 and the trailing
        // tile of type 1.
        assertEquals(Arrays.asList(2, 3, 3, 1), MainScreen.tileTypes(activity));
    }
}
