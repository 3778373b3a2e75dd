/*
 * One test walks from the product settings screen to the websocket debug screen. It turns debug on
 * and reloads the cloud, so Bo, so far a friend only on the server, becomes known on the phone. It
 * then launches the main screen, runs its started services and waits for the pipe to come online
 * before opening Bo's chat. On the debug screen it checks the status, the ids and the connect
 * timer, closes and reopens the pipe, and counts the sent batch in the relay's queue for Bo.
 */
package com.nordafen.im.devmode.wsdebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nordafen.im.Host;
import com.nordafen.im.chat.Chats;
import com.nordafen.im.PipeStatus;
import com.nordafen.im.R;
import com.nordafen.im.Screens;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserManager;
import com.nordafen.im.WSStatusInfo;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.devmode.ProductSettingsActivity;
import com.nordafen.im.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The websocket debug screen, opened from the chat screen's test button once debug is on (the
 * product settings' switch, where the friend is reloaded too): the pipe's status and how long it
 * has been connected, closing and opening the pipe, and sending 100 test messages to the chat's
 * friend (who is offline, so the relay keeps them).
 */
@RunWith(RobolectricTestRunner.class)
public class WSDevInfoActivityTest {
    private TestUsers.Account me;
    private TestUsers.Account bo;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Flo");
        bo = TestUsers.peer("Bo");
        // The friendship exists only on the server until the reload below brings it to the phone.
        Host.server.store().addFriend(me.userId, bo.userId);
        Host.server.store().addFriend(bo.userId, me.userId);
    }

    private static String text(WSDevInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePipeClosesAndOpensItAndSendsAHundredMessages() throws Exception {
        ProductSettingsActivity product = Host.launch(ProductSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductSettingsActivity.class)).get();
        Screens.tap(Host.shown(product, R.id.debug_switch_button));
        Host.click(product, R.id.reload_cloud);
        Host.waitFor("Bo among the friends", 10000, () -> UserManager.getInstance().getUser(bo.userId) != null);
        // Launching the main screen and running the services it started is what the wait for an
        // online pipe depends on.
        Host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.runStartedServices();
        Host.waitFor("the pipe online", 15000, () -> WSStatusInfo.getInstance().getWsStatus() == PipeStatus.ONLINE);

        ChatActivity chat = Chats.openChat(bo.userId, false).get();
        Host.click(chat, R.id.test_ws_btn);
        final WSDevInfoActivity screen = Host.follow(chat, WSDevInfoActivity.class).get();
        Host.waitFor("the status", 5000, () -> "ONLINE".equals(text(screen, R.id.ws_status)));
        assertEquals(me.userId, text(screen, R.id.user_id));
        assertEquals(me.identityId, text(screen, R.id.identity_id));
        // The timer's first two fields must be zero, for example "0 : 0 : 3". The text itself is
        // the assertion message, so a failure shows it.
        assertTrue(text(screen, R.id.ws_connect_time), text(screen, R.id.ws_connect_time).matches("0 : 0 : \\d+"));

        Host.click(screen, R.id.close_ws_btn);
        Host.waitFor("the pipe closed", 10000, () -> "CLOSED".equals(text(screen, R.id.ws_status)));
        Host.click(screen, R.id.open_ws_btn);
        Host.waitFor("the pipe open again", 15000, () -> "ONLINE".equals(text(screen, R.id.ws_status)));
        // After reconnecting and a 1.1 s idle, the last field must be a single digit, for example
        // "0 : 0 : 1". This shows the timer started again with the new connection.
        Host.idle(1100);
        assertTrue(text(screen, R.id.ws_connect_time), text(screen, R.id.ws_connect_time).matches("0 : 0 : [0-9]"));

        Host.click(screen, R.id.send_messages);
        // Bo has no connection, so the relay queues the messages, and exactly 100 must be queued
        // for him.
        Host.waitFor("100 messages for Bo", 20000, () -> Host.server.relay().queued(bo.userId) == 100);
    }
}
