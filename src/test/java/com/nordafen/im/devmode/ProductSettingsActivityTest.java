/*
 * Opens the developer product settings screen for a signed-up user and checks each control against
 * the host server. setUp points the im.speedtest system property at the host server's URL with an
 * echo query, and tearDown clears it. One test overrides it with a local port that does not
 * answer. The results are read back from AppPreferences, the server's function log and store,
 * UserManager, GroupManager, MessageCache, and whether the message database file exists.
 */
package com.nordafen.im.devmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nordafen.im.AppPreferences;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.GroupManager;
import com.nordafen.im.Host;
import com.nordafen.im.MessageCache;
import com.nordafen.im.R;
import com.nordafen.im.Screens;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;
import com.nordafen.im.UserManager;
import com.nordafen.im.widget.SlipButton;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * The developer's product settings: the debug and dev/prod switches, reloading and clearing the
 * cloud's friends and groups, clearing the local message store, and the speed test against the
 * server the im.speedtest setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSettingsActivityTest {
    private TestUsers.Account me;

    @Before
    public void setUp() throws Exception {
        Host.start();
        System.setProperty("im.speedtest", Host.server.url().replaceFirst("^ws", "http") + "?echo=123");
        me = TestUsers.signUp("Dee");
    }

    @After
    public void tearDown() {
        System.clearProperty("im.speedtest");
    }

    /**
     * Each call launches a new instance of the screen. One test calls it a second time to see
     * which state is still there.
     */
    private static ProductSettingsActivity open() {
        return Host.launch(ProductSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductSettingsActivity.class)).get();
    }

    private static String text(ProductSettingsActivity screen, int id) {
        return ((TextView) Host.shown(screen, id)).getText().toString();
    }

    @Test
    public void theSpeedTestTimesARoundTripToTheSetServerOnOpenAndOnTap() throws Exception {
        final ProductSettingsActivity screen = open();
        // The measurement starts when the screen opens, so the label is polled until it reads
        // digits only, for example "Speed Test: 42".
        Host.waitFor("the speed", 10000, () -> text(screen, R.id.net_speed_test).matches("Speed Test: \\d+"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("use time="));
        assertEquals(me.userId, text(screen, R.id.user_id));
        assertEquals("isSignIn: true", text(screen, R.id.login_status));

        // Clearing the toasts first means the next wait can be met only by a toast from the tap.
        ShadowToast.reset();
        Host.click(screen, R.id.net_speed_test_icon);
        Host.waitFor("another measurement", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("use time="));
    }

    @Test
    public void aSpeedTestServerThatDoesNotAnswerIsReported() throws Exception {
        // Replaces setUp's address before the screen opens. The test expects nothing to answer on
        // port 1 of the local host.
        System.setProperty("im.speedtest", "http://127.0.0.1:1/?echo=123");
        final ProductSettingsActivity screen = open();
        Host.waitFor("the failure", 10000, () -> "Speed Test: connect Failed".equals(text(screen, R.id.net_speed_test)));
        assertEquals("connect:onFailure", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSwitchesTurnOnDebugAndSendBackendCallsToDev() throws Exception {
        ProductSettingsActivity screen = open();
        Screens.tap(Host.shown(screen, R.id.debug_switch_button));
        // The lambda switch moves backend calls to the dev environment, which the label and the
        // next function call show.
        Screens.tap(Host.shown(screen, R.id.lambda_switch_button));

        assertTrue(AppPreferences.isDebugOpen());
        assertTrue(AppPreferences.isLambdaMode());
        assertEquals("env mode: dev", text(screen, R.id.lambda_switch));
        Host.click(screen, R.id.reload_cloud);
        // The server's list of invoked functions is read while the wait runs. Its last entry must
        // be the friends-and-groups function with the ":dev" suffix.
        final List<String> invoked = Host.server.functions().invoked();
        Host.waitFor("a call to the dev functions", 10000,
                () -> invoked.get(invoked.size() - 1).equals("visi_get_friends_groups:dev"));
        // A newly opened screen shows the debug switch at process 1, so the setting outlives the
        // first instance.
        assertEquals(1f, ((SlipButton) Host.shown(open(), R.id.debug_switch_button)).getProcess(), 0f);
    }

    @Test
    public void reloadBringsTheCloudsFriendsAndGroupsAndClearCloudDropsThem() throws Exception {
        TestUsers.Account bo = TestUsers.peer("Bo");
        Store store = Host.server.store();
        // The friendship is stored in both directions, and the Trip group holds both users, all on
        // the server before the screen opens.
        store.addFriend(me.userId, bo.userId);
        store.addFriend(bo.userId, me.userId);
        Store.Group trip = store.newGroup("Trip");
        store.addMember(trip, me.userId);
        store.addMember(trip, bo.userId);
        ProductSettingsActivity screen = open();

        Host.click(screen, R.id.reload_cloud);
        // After reloading, Bo must be known locally and marked as a friend, and the Trip group
        // must be present.
        Host.waitFor("the friend and the group here", 10000, () -> UserManager.getInstance().getUser(bo.userId) != null
                && UserManager.getInstance().getUser(bo.userId).isFriend && GroupManager.getInstance().getGroup(trip.id) != null);

        Host.click(screen, R.id.clear_cloud);
        // Clearing the cloud empties Mia's friends and groups on the server, and afterwards the
        // local group list is empty too.
        Host.waitFor("the cloud cleared", 10000,
                () -> store.friends(me.userId).isEmpty() && store.groupsOf(me.userId).isEmpty());
        assertTrue(GroupManager.getInstance().getAllGroups().isEmpty());
    }

    @Test
    public void clearLocalDeletesTheMessageStore() throws Exception {
        // One text message is saved to the cache before the screen opens, so clearing has
        // something to remove.
        ChatMessage message = new ChatMessage("m-1", "peer-1", me.userId, "peer-1", false, ChatMessage.MessageType.TEXT,
                System.currentTimeMillis());
        message.text = "hello";
        MessageCache.getInstance().saveMessage(message);
        ProductSettingsActivity screen = open();

        Host.click(screen, R.id.clear_local);

        // Straight after the click, the database file under the current user's message database
        // name no longer exists, and the cache no longer holds m-1.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath(UserCenter.getInstance().getMessageDbName()).exists());
        assertFalse(MessageCache.getInstance().containsMessage("m-1"));
    }
}
