/*
 * Exercises the search screen over locally stored friends, groups and chat history. Each test
 * first builds state through the test helpers: sign-up in setUp, befriending, groups, sync, and
 * messages delivered through PipePeer while the app is open. It then closes the app and calls
 * search(), which launches SearchActivity and types a keyword. Results are found by their section
 * title rows in result_rv, where a row's more button swaps in a full listView and back brings the
 * results again. The tests cover case-insensitive matching, the three-item preview, opening a chat
 * at the matching text, and the empty state.
 */
package com.nordafen.im.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.nordafen.im.ChatMessage;
import com.nordafen.im.Host;
import com.nordafen.im.MessageSender;
import com.nordafen.im.Messaging;
import com.nordafen.im.PipePeer;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.chat.Chats;
import com.nordafen.im.main.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The search over what the phone keeps: friends, groups (by their members) and chat history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The signed-in user, recreated for each test, and every search runs as this account.
     */
    private TestUsers.Account me;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Ann");
    }

    /**
     * Types the keyword into a fresh SearchActivity and idles 1500 ms so the results are laid out
     * before the caller inspects them. Callers must have stored their data and closed the app
     * first.
     */
    private static SearchActivity search(String keyword) {
        SearchActivity search = Host.launch(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).get();
        ((EditText) Host.shown(search, R.id.search_keyword)).setText(keyword);
        Host.idle(1500);
        return search;
    }

    @Test
    public void aKeywordFindsFriendsTheirGroupsAndChatHistoryAndMoreListsAllFriends() throws Exception {
        TestUsers.Account rocky = TestUsers.peer("Rocky");
        // All three names, like Rocky, contain the keyword, so four friends match in all.
        TestUsers.Account[] others = {TestUsers.peer("Rockwell"), TestUsers.peer("Rockford"), TestUsers.peer("Rocko")};
        Social.befriend(me, rocky);
        Social.befriend(me, others);
        // Only Rocky is in this group, so it should be found through a member and not through its
        // name.
        Social.group("Climbers", me, rocky);
        Social.sync(me);
        ActivityController<MainActivity> app = Messaging.openApp();
        PipePeer rockysPhone = PipePeer.connect(rocky);
        // The capitals in ROCK must still match the lowercase keyword rock, through chat history.
        rockysPhone.send(rockysPhone.text("msg-rock-1", me.userId, false, "Let's ROCK tonight"));
        // Waits until the message is stored locally, since the search reads only what the phone
        // keeps.
        Host.waitFor("the message", 10000, () -> Messaging.stored(rocky.userId, "msg-rock-1") != null);
        rockysPhone.close();
        Messaging.closeApp(app);

        SearchActivity search = search("rock");
        View results = Host.shown(search, R.id.result_rv);
        View friends = Social.row(results, search.getString(R.string.common_tip_friend));
        // Four friends match but the row's panel holds three, so the fourth is reached only
        // through more.
        assertEquals(3, ((ViewGroup) friends.findViewById(R.id.result_items_pannel)).getChildCount());
        List<String> groups = Host.visibleTexts(Social.row(results, search.getString(R.string.search_result_group_title)));
        // Climbers (2) is the group name with its two members, me and Rocky, and the matching
        // member Rocky appears in the same row.
        assertTrue(groups.toString(), groups.contains("Climbers (2)") && groups.contains("Rocky"));
        List<String> history = Host.visibleTexts(Social.row(results, search.getString(R.string.search_result_session_record_title)));
        assertTrue(history.toString(), history.contains("Rocky"));

        friends.findViewById(R.id.more_result_btn).performClick();
        Host.idle(200);
        ListView all = Host.shown(search, R.id.listView);
        // The full list must hold all four matching friends, Rocky included.
        assertEquals(4, all.getAdapter().getCount());
        for (String name : new String[]{"Rocky", "Rockwell", "Rockford", "Rocko"}) {
            assertTrue(name, Social.hasRow(all, name));
        }
    }

    @Test
    public void aChatFoundByItsHistoryOpensAtTheFirstTextHoldingTheKeyword() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        TestUsers.Account bo = TestUsers.peer("Bo");
        Social.befriend(me, ana, bo);
        ActivityController<MainActivity> app = Messaging.openApp();
        // Bo's chat also holds the word guitar, so the history section lists two chats.
        Messaging.sendText(bo.userId, false, "guitar lessons?");
        ChatMessage last = null;
        // Of the 25 texts to Ana only the 13th holds the keyword, which puts the match in the
        // middle of the chat rather than at its newest end.
        for (int i = 1; i <= 25; i++) {
            last = Messaging.sendText(ana.userId, false, i == 13 ? "I'll bring my guitar" : "text " + i);
        }
        // Waits for the last text and then for the whole send queue, so all 26 texts are stored
        // before the app closes.
        Messaging.waitForStatus(ana.userId, last.getId(), ChatMessage.SendStatus.FINISHED, 10000);
        Host.waitFor("every text sent", 10000, () -> MessageSender.getInstance().isAllSendFinished());
        Messaging.closeApp(app);

        SearchActivity search = search("guitar");
        ViewGroup chats = Social.row(Host.shown(search, R.id.result_rv),
                search.getString(R.string.search_result_session_record_title)).findViewById(R.id.result_items_pannel);
        assertEquals(2, chats.getChildCount());
        for (int i = 0; i < chats.getChildCount(); i++) {
            // Clicks only Ana's entry, picked by its visible name rather than by its position.
            if (Host.visibleTexts(chats.getChildAt(i)).contains("Ana")) {
                chats.getChildAt(i).performClick();
            }
        }
        ActivityController<ChatActivity> chat = Host.follow(search, ChatActivity.class);
        // The chat must show the 13th text, the first one holding the keyword.
        Host.waitFor("the 13th text", 10000, () -> Chats.bubble(chat.get(), "I'll bring my guitar") != null);
        TestUsers.close(chat);
    }

    @Test
    public void aKeywordThatMatchesNothingSaysSo() throws Exception {
        // Bob exists so there is data to search, but neither his name nor any text matches zebra.
        Social.befriend(me, TestUsers.peer("Bob"));
        SearchActivity search = search("zebra");
        assertTrue(TestUsers.isShown(search, R.id.no_result_pannel));
        assertFalse(TestUsers.isShown(search, R.id.result_rv));
    }

    @Test
    public void moreListsAllMatchingGroupsAndChatsAndBackReturnsToTheResults() throws Exception {
        ActivityController<MainActivity> app = Messaging.openApp();
        // Each of the four friends gets a group named Crew of plus their name and sends rock on,
        // so groups and history each have four matches.
        for (String name : new String[]{"Rocky", "Rockwell", "Rockford", "Rocko"}) {
            TestUsers.Account friend = TestUsers.peer(name);
            Social.befriend(me, friend);
            Social.group("Crew of " + name, me, friend);
            PipePeer phone = PipePeer.connect(friend);
            phone.send(phone.text("msg-" + name, me.userId, false, "rock on"));
            Host.waitFor("the message", 10000, () -> Messaging.stored(friend.userId, "msg-" + name) != null);
            phone.close();
        }
        Social.sync(me);
        Messaging.closeApp(app);
        SearchActivity search = search("rock");
        RecyclerView results = Host.shown(search, R.id.result_rv);

        for (int title : new int[]{R.string.search_result_group_title, R.string.search_result_session_record_title}) {
            // Positions 1 and 2 bring the group row and the history row into the RecyclerView's
            // layout before they are looked up by title.
            results.scrollToPosition(title == R.string.search_result_group_title ? 1 : 2);
            Host.idle(100);
            Social.row(results, search.getString(title)).findViewById(R.id.more_result_btn).performClick();
            Host.idle(200);
            ListView all = Host.shown(search, R.id.listView);
            assertEquals(4, all.getAdapter().getCount());
            // Crew of Rocko (2) is the group name with its member count, while for history the row
            // is the friend's name.
            assertTrue(Social.hasRow(all, title == R.string.search_result_group_title ? "Crew of Rocko (2)" : "Rocko"));

            // Back here must close the full list and show the results again, not leave the screen.
            search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Host.idle(200);
            assertFalse(search.isFinishing());
            assertFalse(TestUsers.isShown(search, R.id.listView));
            assertTrue(TestUsers.isShown(search, R.id.result_rv));
        }
    }
}
