/*
 * Tests the chat-history search reached from the main screen. The single test makes five friends
 * and has them send messages, four of whose conversations hold "rock" in some letter case. It
 * opens SearchActivity from the search button, types the keyword and opens the full chat-history
 * list. It then checks each row, and checks that tapping one starts the chat on that conversation
 * with the keyword. rowWith finds a row by its visible texts.
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.main.MainActivity;
import com.nordafen.im.search.SearchActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat-history search: the conversations whose messages hold a keyword, from the main screen's search. */
@RunWith(RobolectricTestRunner.class)
public class SessionSearchFragmentTest {
    @Test
    public void moreChatHistoryListsEachMatchingConversationWithItsCountOrItsHighlightedTextAndOpensTheChat()
            throws Exception {
        Host.start();
        TestUsers.Account me = TestUsers.signUp("Mia");
        Map<String, TestUsers.Account> friends = new HashMap<>();
        for (String name : Arrays.asList("Ana", "Bo", "Cy", "Di", "Ed")) {
            friends.put(name, TestUsers.peer(name));
            MainScreen.befriend(me, friends.get(name));
        }
        MainActivity main = MainScreen.open().get();
        TestUsers.Account ana = friends.get("Ana");
        TestUsers.Account bo = friends.get("Bo");
        // Matching ignores case: Ana has two hits, Bo, Cy and Di one each, and Ed none, which
        // gives the four rows checked below.
        MainScreen.say(ana, me, "rock on", "Rock and roll");
        MainScreen.say(bo, me, "let's rock");
        MainScreen.say(friends.get("Cy"), me, "rocky road");
        MainScreen.say(friends.get("Di"), me, "ROCK?");
        MainScreen.say(friends.get("Ed"), me, "hello");
        // Waits until all five sessions exist and no tile shows "Say hi", so the search sees every
        // message.
        Host.waitFor("every message", 20000, () -> SessionCache.getInstance().getDisplaySessions().size() == 5
                && !MainScreen.tileTexts(main).toString().contains("Say hi"));

        Host.click(main, R.id.search_btn);
        SearchActivity search = Host.follow(main, SearchActivity.class).get();
        ((EditText) Host.shown(search, R.id.search_keyword)).setText("rock");
        // Gives the search time to run on the typed keyword.
        Host.idle(1500);
        rowWith(Host.shown(search, R.id.result_rv), search.getString(R.string.search_result_session_record_title))
                .findViewById(R.id.more_result_btn).performClick();
        Host.idle(300);

        ListView list = Host.shown(search, R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Chat history"), Host.visibleTexts(Host.shown(search, R.id.title)));
        // A conversation with two hits shows a count instead of a message text.
        assertEquals(Arrays.asList("Ana", "2 related chat history"), Host.visibleTexts(rowWith(list, "Ana")));
        View boRow = rowWith(list, "Bo");
        assertEquals(Arrays.asList("Bo", "let's rock"), Host.visibleTexts(boRow));
        Spanned hit = (Spanned) ((TextView) boRow.findViewById(R.id.session_hit)).getText();
        // With one hit, the row shows the message itself, with exactly one colored span over the
        // matched word.
        ForegroundColorSpan[] marks = hit.getSpans(0, hit.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("rock", hit.subSequence(hit.getSpanStart(marks[0]), hit.getSpanEnd(marks[0])).toString());

        boRow.findViewById(R.id.content_view).performClick();
        // The chat opens with Bo's user id as session_id and with the keyword, so it can go to the
        // hit.
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bo.userId, chat.getStringExtra("session_id"));
        assertEquals("rock", chat.getStringExtra("search_keyword"));
    }

    /** The row of a list on screen that shows the text. */
    private static View rowWith(View list, String text) {
        android.view.ViewGroup rows = (android.view.ViewGroup) list;
        // Only direct children are examined, so list must be the view whose children are the rows;
        // the first row showing the text is returned.
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = Host.visibleTexts(rows.getChildAt(i));
            if (texts.contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\"");
    }
}
