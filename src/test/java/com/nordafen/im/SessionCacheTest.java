/*
 * Checks the session list the grid reads from. One test covers how messages from people who are
 * not friends collect in one Strangers tile. The other covers which order, previews and unread
 * counts survive closing and reopening the main screen. Each test signs up a fresh user in setUp
 * and drives peers through MainScreen.say.
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.nordafen.im.main.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The session store behind the grid: the strangers' tile, and what outlives a restart of the screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionCacheTest {
    private TestUsers.Account me;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Mia");
    }

    @Test
    public void strangersShareOneTileUntilOneBecomesAFriendWithTheirNewestMessage() throws Exception {
        TestUsers.Account cy = TestUsers.peer("Cy");
        TestUsers.Account di = TestUsers.peer("Di");
        MainActivity activity = MainScreen.open().get();
        MainScreen.say(cy, me, "who is this?");
        // Cy is not a friend, so his message opens no tile of its own.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Strangers", "1")));
        // Each of Di's two messages makes the app look her up; the first lookup ends last.
        Host.server.functions().pauseNext("visi_get_userinfo", 1500);
        MainScreen.say(di, me, "hey", "hello?");
        // Cy sent one message and Di two, yet the tile shows 2: it counts people, as the drop to 1
        // at the end confirms.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Strangers", "2")));
        // Lets the delayed first lookup finish before the unread mark is checked.
        Host.idle(1500);
        assertEquals(View.VISIBLE, MainScreen.tiles(activity).get(0).findViewById(R.id.stranger_unread).getVisibility());

        // The callback may run off the test thread; waitFor polls the reference until it is set.
        final java.util.concurrent.atomic.AtomicReference<Boolean> added = new java.util.concurrent.atomic.AtomicReference<>();
        GroupApi.addFriend(UserManager.getInstance().getUser(di.userId), new GroupApi.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                added.set(result);
            }
        });
        Host.waitFor("the friend request", 10000, () -> added.get() != null);
        assertEquals(Boolean.TRUE, added.get());

        // Di leaves the Strangers tile and gets one of her own, ahead of it, with her newest
        // message and both unread messages; Cy stays behind.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Di", "hello?", "2"),
                Arrays.asList("Strangers", "1")));
    }

    @Test
    public void pinsPreviewsAndUnreadCountsOutliveARestartOfTheScreen() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        TestUsers.Account bo = TestUsers.peer("Bo");
        MainScreen.befriend(me, ana);
        MainScreen.befriend(me, bo);
        ActivityController<MainActivity> first = MainScreen.open();
        MainScreen.say(bo, me, "hello", "hello?");
        MainScreen.say(ana, me, "hi");
        // Ana spoke last, so her tile comes first.
        MainScreen.waitForTiles(first.get(), Arrays.asList(Arrays.asList("Ana", "hi", "1"),
                Arrays.asList("Bo", "hello?", "2")));
        // A long click on Bo's tile pins it to the top.
        MainScreen.tiles(first.get()).get(1).performLongClick();
        MainScreen.waitForTiles(first.get(), Arrays.asList(Arrays.asList("Bo", "hello?", "2"),
                Arrays.asList("Ana", "hi", "1")));
        // The first screen is fully destroyed before a new one opens, so whatever the second
        // screen shows has come from the store.
        TestUsers.close(first);

        MainActivity again = MainScreen.open().get();

        assertEquals(Arrays.asList(Arrays.asList("Bo", "hello?", "2"), Arrays.asList("Ana", "hi", "1")),
                MainScreen.tileTexts(again));
        // The pin itself survives the restart: Bo's tile, now first, still shows its top icon.
        assertEquals(View.VISIBLE, MainScreen.tiles(again).get(0).findViewById(R.id.top_icon).getVisibility());
    }
}
