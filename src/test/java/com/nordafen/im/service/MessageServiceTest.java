/*
 * Drives the app's messaging end to end under Robolectric. Each test starts the host server, signs
 * up Ann, befriends Ben, opens MainActivity and syncs contacts, then sends or receives texts. It
 * checks both the status the app records and what peers connected as websocket clients get.
 * Outgoing cases cover plain delivery, an early ACK, offline delivery, a missing ACK and group
 * fan-out; incoming cases cover a group leave notice and a repeated text. ACK withholding is relay
 * state shared across tests, so tearDown resets it before closing the app.
 */
package com.nordafen.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.nordafen.im.AppLog;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.Host;
import com.nordafen.im.MessageCache;
import com.nordafen.im.Messaging;
import com.nordafen.im.PipePeer;
import com.nordafen.im.SessionCache;
import com.nordafen.im.TestUsers;
import com.nordafen.im.main.MainActivity;
import com.talnero.imk.proto.MsgProto;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.Store;

/**
 * Messages over the pipe between the app's signed-in user and friends on other phones (second
 * websocket clients of the stand-in relay). Texts start as the chat screen starts them, through
 * the MessageService the app bound.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    /**
     * The account the app is signed in as, made fresh in each setUp; friend is a second account
     * that can connect its own pipe.
     */
    private TestUsers.Account me;
    private TestUsers.Account friend;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Ann");
        friend = TestUsers.peer("Ben");
        // The friendship exists before the app opens and syncs, so the synced contacts already
        // include Ben when a test sends to him.
        Messaging.befriend(me, friend);
        main = Messaging.openApp();
        Messaging.syncContacts();
    }

    @After
    public void tearDown() {
        // Reset here rather than inside the no-ACK test, so a failed assertion there cannot leave
        // later tests without ACKs.
        Host.server.relay().withholdAcks(false);
        Messaging.closeApp(main);
    }

    @Test
    public void aTextToAFriendIsAckedFinishedAndReachesTheFriend() throws Exception {
        // Ben connects before the send, so the relay can hand the text straight on; the offline
        // test below connects only afterwards.
        PipePeer ben = PipePeer.connect(friend);

        ChatMessage sent = Messaging.sendText(friend.userId, false, "hello Ben");

        // FINISHED is awaited first, then Ben's pipe is read with its own 5 s limit, and the
        // result is checked for null before its fields are read.
        Messaging.waitForStatus(friend.userId, sent.getId(), ChatMessage.SendStatus.FINISHED, 10000);
        MsgProto.Msg received = ben.next(5000);
        assertNotNull(received);
        // The app's message id travels as the protobuf uuid, which is how the two sides are
        // matched.
        assertEquals(sent.getId(), received.getUuid());
        assertEquals(me.userId, received.getUserMsg().getSender());
        assertEquals(friend.userId, received.getUserMsg().getReceiver());
        assertEquals("hello Ben", PipePeer.textOf(received));
    }

    @Test
    public void anAckThatComesBeforeTheSenderRecordedTheTextStillFinishesIt() throws Exception {
        // The sender thread is held up just after it handed the text to the pipe (as a slow
        // device log holds it up, with the developer screen's log switch on), so the relay's ACK
        // comes back before the sender goes on.
        AppLog.setLevel(Log.VERBOSE);
        // The replacement stream swallows all log output and sleeps 500 ms only on the line
        // containing the sender's pipe-status text.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("sendMessage: pipe status=")) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        try {
            ChatMessage sent = Messaging.sendText(friend.userId, false, "quick");

            Messaging.waitForStatus(friend.userId, sent.getId(), ChatMessage.SendStatus.FINISHED, 5000);
        } finally {
            // Cleared in finally so later tests log without the delay, even if the wait above
            // fails.
            ShadowLog.stream = null;
        }
    }

    @Test
    public void aTextSentWhileTheFriendIsOfflineArrivesWhenTheFriendConnects() throws Exception {
        // Ben is not connected yet, so FINISHED here reflects the relay's ACK, not delivery to
        // Ben.
        ChatMessage sent = Messaging.sendText(friend.userId, false, "call me later");
        Messaging.waitForStatus(friend.userId, sent.getId(), ChatMessage.SendStatus.FINISHED, 10000);

        // The text is expected to reach Ben once he connects, with the same uuid it was sent
        // under.
        PipePeer ben = PipePeer.connect(friend);

        MsgProto.Msg received = ben.next(5000);
        assertNotNull(received);
        assertEquals(sent.getId(), received.getUuid());
        assertEquals("call me later", PipePeer.textOf(received));
    }

    @Test
    public void aTextTheServerNeverAcknowledgesEndsFailedAfter20Seconds() throws Exception {
        // With this set, the text is sent as usual but no ACK comes back.
        Host.server.relay().withholdAcks(true);

        ChatMessage sent = Messaging.sendText(friend.userId, false, "anyone?");
        Messaging.waitForStatus(friend.userId, sent.getId(), ChatMessage.SendStatus.PROCESSING, 10000);
        // The clock starts only once the text is PROCESSING, so the measured span is the wait for
        // the missing ACK.
        long sentAt = System.currentTimeMillis();

        Messaging.waitForStatus(friend.userId, sent.getId(), ChatMessage.SendStatus.FAILED, 45000);
        // The 19500 ms floor allows 500 ms of slack between the app's timer and this clock; the 45
        // s wait above bounds the upper end.
        assertTrue("failed after " + (System.currentTimeMillis() - sentAt) + " ms",
                System.currentTimeMillis() - sentAt >= 19500);
    }

    @Test
    public void aGroupTextReachesEveryOtherMember() throws Exception {
        TestUsers.Account cat = TestUsers.peer("Cat");
        Store.Group group = tripWith(cat);
        // Both other members connect before the send; Ann's own copy is not checked.
        List<PipePeer> others = Arrays.asList(PipePeer.connect(friend), PipePeer.connect(cat));

        ChatMessage sent = Messaging.sendText(group.id, true, "hi all");

        Messaging.waitForStatus(group.id, sent.getId(), ChatMessage.SendStatus.FINISHED, 10000);
        for (PipePeer other : others) {
            MsgProto.Msg received = other.next(5000);
            assertNotNull(other.account + " got nothing", received);
            assertEquals(sent.getId(), received.getUuid());
            // Group texts carry sender and group id in groupMsg rather than userMsg.
            assertEquals(me.userId, received.getGroupMsg().getSender());
            assertEquals(group.id, received.getGroupMsg().getReceiver());
            assertEquals("hi all", PipePeer.textOf(received));
        }
    }

    /** The group "Trip" of the user, the friend and a third member, known to the app. */
    private Store.Group tripWith(TestUsers.Account third) throws Exception {
        // The group is built directly in the server's store, then contacts are synced again so the
        // app knows the group before a test uses it.
        Store.Group group = Host.server.store().newGroup("Trip");
        for (TestUsers.Account member : Arrays.asList(me, friend, third)) {
            Host.server.store().addMember(group, member.userId);
        }
        Messaging.syncContacts();
        return group;
    }

    @Test
    public void aMemberLeavingAGroupIsNamedInTheGroupsChat() throws Exception {
        TestUsers.Account cat = TestUsers.peer("Cat");
        Store.Group group = tripWith(cat);
        PipePeer catPhone = PipePeer.connect(cat);
        // Cat is removed on the server first; then Cat's own phone sends the LEAVED notice naming
        // Cat as operator.
        Host.server.store().removeMember(group, cat.userId);

        catPhone.send(MsgProto.Msg.newBuilder().setUuid("cat-left-1").setVersion(3).setSendTime(System.currentTimeMillis())
                .setType(MsgProto.MsgType.GROUP_NOTICE).setGroupNotice(MsgProto.GroupNotice.newBuilder()
                        .setType(MsgProto.GroupNotice.NoticeType.LEAVED).setGroup(group.id).setOperater(cat.userId)
                        .setUserInfos("[]")).build());

        // The notice is looked up in the group's chat under its uuid; the expected text uses Cat's
        // account name.
        Host.waitFor("the notice in the chat", 10000, () -> Messaging.stored(group.id, "cat-left-1") != null);
        assertEquals("Cat left the group", Messaging.stored(group.id, "cat-left-1").text);
    }

    @Test
    public void aFriendsTextIsAcknowledgedAndStoredOnceThoughItComesTwice() throws Exception {
        PipePeer ben = PipePeer.connect(friend);
        MsgProto.Msg hello = ben.text("ben-hello-1", me.userId, false, "hi Ann");
        MsgProto.Msg bye = ben.text("ben-bye-1", me.userId, false, "bye");

        // The same hello, with the same uuid, goes out twice before bye.
        ben.send(hello);
        ben.send(hello);
        ben.send(bye);

        // bye is sent last, so its arrival is the condition to wait for before the stored texts
        // are read.
        Host.waitFor("the texts to be stored", 10000, () -> Messaging.stored(friend.userId, "ben-bye-1") != null);
        // Waits until the relay has nothing queued for Ann, which the label ties to the app's ACKs
        // covering every copy it was sent.
        Host.waitFor("the app's ACKs", 5000, () -> Host.server.relay().queued(me.userId) == 0);
        List<String> stored = new ArrayList<>();
        for (ChatMessage message : MessageCache.getInstance().getMessages(friend.userId)) {
            stored.add(message.getId() + " " + message.text + " " + message.status);
        }
        // Sorted so the assertion does not depend on the cache's order; one entry per id shows the
        // duplicate hello was stored once.
        Collections.sort(stored);
        assertEquals(Arrays.asList("ben-bye-1 bye FINISHED", "ben-hello-1 hi Ann FINISHED"), stored);
        // Two unread, not three, so the second hello was not counted either.
        assertEquals(2, SessionCache.getInstance().getSession(friend.userId).unreadMsg);
    }
}
