package com.nordafen.im.chat;

import static org.junit.Assert.assertEquals;

import android.media.RingtoneManager;

import com.nordafen.im.Host;
import com.nordafen.im.PipePeer;
import com.nordafen.im.SessionCache;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;
import com.talnero.imk.proto.MsgBodyProto;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The ringtone for an incoming message (MessageNotifier): the default notification sound, unless
 * pushes are off, the conversation is muted or open on screen, or it rang less than 3 s before.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    private TestUsers.Account me;
    private TestUsers.Account ana;
    private PipePeer anaPhone;
    /** What the device's media player was given to play. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Chats.start();
        me = TestUsers.signUp("Mia");
        ana = TestUsers.peer("Ana");
    }

    /** The app opens on the main screen, Ana a friend; the device's player records what it plays. */
    private void openApp() throws Exception {
        // This is kept out of setUp so a test can change the server (a mute, say) before the app
        // loads it.
        Social.befriend(me, ana);
        anaPhone = PipePeer.connect(ana);
        Chats.openApp();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // 500 ms, so a ring is over quickly.
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    @After
    public void tearDown() {
        Chats.closeApp();
        // Stays null when a test fails before openApp().
        if (anaPhone != null) {
            anaPhone.close();
        }
    }

    /** How many times the default notification sound played. */
    private int rings() {
        // Built from the default notification URI in the same way, so equals() matches only that
        // sound.
        DataSource ringtone = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        int rings = 0;
        for (DataSource source : played) {
            if (source.equals(ringtone)) {
                rings++;
            }
        }
        return rings;
    }

    /** Ana sends a text; the app has a moment to take it. */
    private void anaSays(String text) throws Exception {
        anaPhone.sendText(me, text);
        Host.waitFor("Ana's message", 10000, () -> SessionCache.getInstance().hasSession(ana.userId)
                && text.equals(SessionCache.getInstance().getSession(ana.userId).message));
        Host.idle(300);
    }

    @Test
    public void aMessageRingsButNotWhileItsChatIsOpen() throws Exception {
        openApp();
        anaSays("first");
        assertEquals(1, rings());

        ActivityController<ChatActivity> chat = Chats.openChat(ana.userId, false);
        // Waiting longer than 3 s puts the next message outside the rate limit, so only the open
        // chat can keep it silent.
        Thread.sleep(3100);
        anaSays("while you look");
        assertEquals(1, rings());

        TestUsers.close(chat);
        anaSays("after you left");
        // More than 3 s have passed since the first ring, so closing the chat is what lets this
        // one ring.
        assertEquals(2, rings());
    }

    @Test
    public void itRingsAtMostOnceInThreeSeconds() throws Exception {
        openApp();
        anaSays("one");
        // Arrives within 3 s of "one", so it must not ring again.
        anaSays("two");
        assertEquals(1, rings());

        // Just past the 3 s window.
        Thread.sleep(3100);
        anaSays("three");
        assertEquals(2, rings());
    }

    @Test
    public void aMutedGroupAndPushesOffDoNotRing() throws Exception {
        String team = Social.group("Team", me, ana);
        // Set on the server before openApp(), so the app starts with the group muted.
        Host.server.store().setMuted(me.userId, team, true);
        openApp();
        anaPhone.sendToGroup(team, MsgBodyProto.MsgBody.newBuilder().setText("meeting at noon").build());
        // Waiting for the message makes the zero below mean "muted", not "not yet arrived".
        Host.waitFor("the group's message", 10000, () -> "meeting at noon".equals(SessionCache.getInstance().getSession(team).message));
        Host.idle(300);
        assertEquals(0, rings());

        // Ana's chat is not muted, so only the push setting can keep this message silent.
        UserCenter.getInstance().setReceivePush("no");
        anaSays("pushes are off");
        assertEquals(0, rings());
    }
}
