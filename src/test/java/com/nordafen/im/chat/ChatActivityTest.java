/*
 * Drives ChatActivity with Mia signed in, Ana a friend connected as a second client, and a Network
 * control that can delay, cut and restore the app's connection. Tests act through views, touches
 * and activity results as a user would. Each then checks two sides: what the chat shows, and what
 * Ana's client pulls with next(timeout), where null means nothing arrived in time. Voice tests
 * swap in the Microphone shadow; the group and stranger tests add Bo as a third client.
 */
package com.nordafen.im.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordafen.im.FileStores;
import com.nordafen.im.Host;
import com.nordafen.im.PipePeer;
import com.nordafen.im.MessageCache;
import com.nordafen.im.MessageSender;
import com.nordafen.im.PipeStatusMonitor;
import com.nordafen.im.R;
import com.nordafen.im.SessionCache;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserManager;
import com.nordafen.im.media.album.AlbumActivity;
import com.nordafen.im.snap.record.RecordActivity;
import com.talnero.imk.proto.MsgBodyProto;
import com.talnero.imk.proto.MsgProto;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat with a friend (Ana, a second websocket client), opened as the main screen opens it:
 * writing, recording and sending, what the peer gets, failures and retries, the header.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private TestUsers.Account me;
    private TestUsers.Account ana;
    /**
     * Ana's own connection, used both to read what Mia's app sent and to send Ana's messages in;
     * closed in tearDown.
     */
    private PipePeer anaPhone;
    private Network network;

    @Before
    public void setUp() throws Exception {
        Chats.start();
        me = TestUsers.signUp("Mia");
        ana = TestUsers.peer("Ana");
        Social.befriend(me, ana);
        anaPhone = PipePeer.connect(ana);
        network = Network.open();
        // Opening the app comes last, once both accounts, their friendship, Ana's connection and
        // the network control exist.
        Chats.openApp();
    }

    @After
    public void tearDown() {
        // The app closes first, then Ana's client, then the network control; anaPhone is null when
        // setUp stopped before connecting her.
        Chats.closeApp();
        if (anaPhone != null) {
            anaPhone.close();
        }
        network.close();
    }

    @Test
    public void aTextShowsSendingThenSentAndReachesThePeerAnEmptyOneIsNotSent() throws Exception {
        // false marks a one-to-one chat; the group test passes true with a group id.
        final ChatActivity chat = Chats.openChat(ana.userId, false).get();
        // Tapping the text mode first brings up the edit box and send button used below.
        Host.click(chat, R.id.chat_input_text);
        EditText input = Host.shown(chat, R.id.chat_text_input_et);
        // Sending with the box still empty must produce nothing: the only message Ana gets is
        // "hello Ana", and the final next(500) returning null shows no second one followed.
        Host.click(chat, R.id.send_text_msg_btn);

        // While held, the message still reaches Ana, yet its bubble keeps the sending icon until
        // release.
        network.hold();
        input.setText("hello Ana");
        Host.click(chat, R.id.send_text_msg_btn);
        Host.waitFor("the bubble", 5000, () -> Chats.bubble(chat, "hello Ana") != null);
        // The box is emptied as soon as the text is sent.
        assertEquals("", input.getText().toString());
        final View bubble = Chats.bubble(chat, "hello Ana");
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.chat_send_msg_icon).getVisibility());
        MsgProto.Msg received = anaPhone.next(10000);
        assertEquals("hello Ana", PipePeer.bodyOf(received).getText());

        network.release();
        Host.waitFor("the message to show as sent", 5000,
                () -> Chats.bubble(chat, "hello Ana").findViewById(R.id.chat_send_msg_icon).getVisibility() == View.GONE);
        assertEquals(View.GONE, Chats.bubble(chat, "hello Ana").findViewById(R.id.chat_send_msg_falied_icon).getVisibility());
        assertNull(anaPhone.next(500));
    }

    @Test
    public void aTextOfOnlySpacesIsNotSent() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        Host.click(chat, R.id.chat_input_text);
        EditText input = Host.shown(chat, R.id.chat_text_input_et);
        // Three spaces count as empty: the first and only text Ana receives is the later "see
        // you".
        input.setText("   ");
        Host.click(chat, R.id.send_text_msg_btn);
        input.setText("see you");
        Host.click(chat, R.id.send_text_msg_btn);
        // Ana gets the texts in the order they were sent.
        assertEquals("see you", PipePeer.bodyOf(anaPhone.next(10000)).getText());
        // The test ends only once MessageSender reports every send finished.
        Host.waitFor("the text to be sent", 5000, () -> MessageSender.getInstance().isAllSendFinished());
    }

    @Test
    public void aMessageFromThePeerShowsLiveInTheOpenChat() throws Exception {
        final ChatActivity chat = Chats.openChat(ana.userId, false).get();
        // Ana writes while the chat is open, so the message has to show up without reopening it.
        anaPhone.sendText(me, "hi Mia");
        Host.waitFor("Ana's message on screen", 10000, () -> Chats.bubble(chat, "hi Mia") != null);
        // A message from Ana shows in the bubble's left layout.
        assertEquals(View.VISIBLE, Chats.bubble(chat, "hi Mia").findViewById(R.id.chat_left_layout).getVisibility());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aVoiceMessageIsRecordedWhileHeldAndSentOnRelease() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        View voice = Host.shown(chat, R.id.chat_input_audio_district);
        // Pressing alone brings up the recording panel; 1.5 seconds of idle time follow before the
        // finger lifts.
        Chats.touch(voice, MotionEvent.ACTION_DOWN, 40, 40);
        assertTrue(TestUsers.isShown(chat, R.id.audio_msg_record_pannel));
        Host.idle(1500);
        Chats.touch(voice, MotionEvent.ACTION_UP, 40, 40);
        MsgProto.Msg received = anaPhone.next(15000);
        // By the time Ana has the message the panel is gone again.
        assertFalse(TestUsers.isShown(chat, R.id.audio_msg_record_pannel));

        MsgBodyProto.MsgBody body = PipePeer.bodyOf(received);
        assertTrue(body.getHasFile());
        assertTrue(body.getFileInfo().getType().startsWith("audio/"));
        // The reported duration is at least the 1500 ms the finger was held.
        assertTrue(body.getFileInfo().getDuration() >= 1500);
        File[] recorded = recordings();
        // Exactly one recording is kept, and its bytes are the ones stored for the file the
        // message points to.
        assertEquals(1, recorded.length);
        assertArrayEquals(Files.readAllBytes(recorded[0].toPath()), Chats.stored(body));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void slidingUpBeforeReleasingCancelsTheVoiceMessage() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        View voice = Host.shown(chat, R.id.chat_input_audio_district);
        // The finger goes down at y 200 and, after 1.2 seconds of recording, slides to y 120, 80
        // pixels higher, which turns the hint into the release-to-cancel text.
        Chats.touch(voice, MotionEvent.ACTION_DOWN, 40, 200);
        Host.idle(1200);
        Chats.touch(voice, MotionEvent.ACTION_MOVE, 40, 120);
        TextView hint = Host.shown(chat, R.id.audio_touch_alert);
        assertEquals(chat.getString(R.string.chat_audio_record_release_cancel), hint.getText().toString());
        // Releasing there sends nothing, keeps no recording and hides the panel.
        Chats.touch(voice, MotionEvent.ACTION_UP, 40, 120);
        Host.idle(500);

        assertNull(anaPhone.next(2000));
        assertEquals(0, recordings().length);
        assertFalse(TestUsers.isShown(chat, R.id.audio_msg_record_pannel));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aRecordingShorterThanASecondIsNotSent() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        View voice = Host.shown(chat, R.id.chat_input_audio_district);
        // Down and up with no idle time between gives a recording far shorter than a second, so a
        // toast says it was too short and nothing is sent.
        Chats.touch(voice, MotionEvent.ACTION_DOWN, 40, 40);
        Chats.touch(voice, MotionEvent.ACTION_UP, 40, 40);

        assertEquals(chat.getString(R.string.chat_audio_record_short), ShadowToast.getTextOfLatestToast());
        assertNull(anaPhone.next(2000));
        assertFalse(TestUsers.isShown(chat, R.id.audio_msg_record_pannel));
    }

    @Test
    public void inAGroupChatATextReachesEveryMemberAndTheirRepliesShowTheirName() throws Exception {
        TestUsers.Account bo = TestUsers.peer("Bo");
        PipePeer boPhone = PipePeer.connect(bo);
        // Creates a group of Mia, Ana and Bo and syncs Mia so her app knows it before the chat
        // opens with true for a group.
        String team = Social.group("Team", me, ana, bo);
        Social.sync(me);
        final ChatActivity chat = Chats.openChat(team, true).get();
        Host.click(chat, R.id.chat_input_text);
        ((EditText) Host.shown(chat, R.id.chat_text_input_et)).setText("hi team");
        Host.click(chat, R.id.send_text_msg_btn);
        // Each member's own client receives the text.
        assertEquals("hi team", PipePeer.bodyOf(anaPhone.next(10000)).getText());
        assertEquals("hi team", PipePeer.bodyOf(boPhone.next(10000)).getText());

        boPhone.sendToGroup(team, MsgBodyProto.MsgBody.newBuilder().setText("hi Mia").build());
        Host.waitFor("Bo's reply", 10000, () -> Chats.bubble(chat, "hi Mia") != null);
        // A reply in the group carries the sender's name, here Bo, on the incoming bubble.
        assertEquals("Bo", ((TextView) Chats.bubble(chat, "hi Mia").findViewById(R.id.chat_left_user_name)).getText().toString());
        boPhone.close();
    }

    @Test
    public void theCloseButtonLeavesTheChat() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        Host.click(chat, R.id.chat_close_btn);
        Host.waitFor("the chat to close", 5000, TestUsers.finishing(chat));
    }

    @Test
    public void photosPickedInTheAlbumAreSent() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        Host.click(chat, R.id.chat_input_photo);
        // The photo button starts AlbumActivity for a result; the test answers that request itself
        // with the picked paths.
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());

        File beach = Chats.photo("beach.jpg", 64, 48);
        File hills = Chats.photo("hills.jpg", 40, 60);
        // The album's answer: key_type photo plus a list of paths under key_paths.
        Intent picked = new Intent().putExtra("key_type", "photo")
                .putStringArrayListExtra("key_paths", new ArrayList<>(Arrays.asList(beach.getPath(), hills.getPath())));
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, picked);

        Map<String, byte[]> sent = new HashMap<>();
        // The two messages may arrive in any order, so each is filed under its width x height,
        // 64x48 for beach and 40x60 for hills, which the different sizes keep unique.
        for (int i = 0; i < 2; i++) {
            MsgBodyProto.MsgBody body = PipePeer.bodyOf(anaPhone.next(15000));
            assertTrue(body.getFileInfo().getType().startsWith("image/"));
            sent.put(body.getFileInfo().getWidth() + "x" + body.getFileInfo().getHeight(), Chats.stored(body));
        }
        assertArrayEquals(Files.readAllBytes(beach.toPath()), sent.get("64x48"));
        assertArrayEquals(Files.readAllBytes(hills.toPath()), sent.get("40x60"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsSent() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        Host.click(chat, R.id.chat_input_video);
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(RecordActivity.class.getName(), camera.intent.getComponent().getClassName());

        File snap = Chats.photo("snap.jpg", 48, 64);
        // The camera answers with a single path under key_path rather than the album's list.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_type", "photo").putExtra("key_path", snap.getPath()));

        MsgBodyProto.MsgBody body = PipePeer.bodyOf(anaPhone.next(15000));
        assertTrue(body.getFileInfo().getType().startsWith("image/"));
        assertArrayEquals(Files.readAllBytes(snap.toPath()), Chats.stored(body));
    }

    @Test
    public void aVideoRecordedWithTheCameraIsSent() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        Host.click(chat, R.id.chat_input_video);
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();

        // A 20 * 1024 byte clip, twice the size the next test goes just under.
        File clip = Chats.video("clip.mp4", 20 * 1024);
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_type", "video").putExtra("key_path", Chats.videoResult(clip, 3000)));

        MsgBodyProto.MsgBody body = PipePeer.bodyOf(anaPhone.next(15000));
        assertTrue(body.getFileInfo().getType().startsWith("video/"));
        // The duration set through the result, 3000 ms, is what the message carries.
        assertEquals(3000, body.getFileInfo().getDuration());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Chats.stored(body));
    }

    @Test
    public void aVideoUnderTenKilobytesIsRefusedAsTooShort() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        Host.click(chat, R.id.chat_input_video);
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();

        // 10 * 1024 - 1 = 10239 bytes, one byte under ten kilobytes: the app shows the too-short
        // toast and sends nothing.
        File clip = Chats.video("blink.mp4", 10 * 1024 - 1);
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_type", "video").putExtra("key_path", Chats.videoResult(clip, 300)));
        Host.idle(200);
        assertEquals(chat.getString(R.string.chat_video_record_short), ShadowToast.getTextOfLatestToast());
        assertNull(anaPhone.next(2000));
    }

    @Test
    public void aTextThatFailedIsResentByTappingItsFailedMark() throws Exception {
        final ChatActivity chat = Chats.openChat(ana.userId, false).get();
        // Going offline before sending makes the text fail; the wait allows up to 30 seconds for
        // the failed mark.
        network.goOffline();
        Host.click(chat, R.id.chat_input_text);
        ((EditText) Host.shown(chat, R.id.chat_text_input_et)).setText("are you there?");
        Host.click(chat, R.id.send_text_msg_btn);
        Host.waitFor("the failed mark", 30000, () -> Chats.bubble(chat, "are you there?") != null
                && Chats.bubble(chat, "are you there?").findViewById(R.id.chat_send_msg_falied_icon).isShown());

        network.goOnline();
        // The retry waits until PipeStatusMonitor reports the pipe online again.
        Host.waitFor("the pipe to come back", 30000, () -> PipeStatusMonitor.isOnline());
        // Tapping the failed mark itself resends the same text.
        Chats.bubble(chat, "are you there?").findViewById(R.id.chat_send_msg_falied_icon).performClick();
        assertEquals("are you there?", PipePeer.bodyOf(anaPhone.next(10000)).getText());
        Host.waitFor("the message to show as sent", 5000, () -> Chats.bubble(chat, "are you there?") != null
                && !Chats.bubble(chat, "are you there?").findViewById(R.id.chat_send_msg_falied_icon).isShown());
    }

    @Test
    public void twoTextsThatFailedAreResentFirstToLastAndTheSeekStripShowsNoFailureAfter() throws Exception {
        final ChatActivity chat = Chats.openChat(ana.userId, false).get();
        network.goOffline();
        Host.click(chat, R.id.chat_input_text);
        EditText input = Host.shown(chat, R.id.chat_text_input_et);
        input.setText("are you there?");
        Host.click(chat, R.id.send_text_msg_btn);
        input.setText("call me");
        Host.click(chat, R.id.send_text_msg_btn);
        // Both texts must reach the failed state before either is retried.
        Host.waitFor("the failed marks", 30000, () -> "failed".equals(status(chat, "are you there?"))
                && "failed".equals(status(chat, "call me")));

        network.goOnline();
        Host.waitFor("the pipe to come back", 30000, () -> PipeStatusMonitor.isOnline());
        // Retried in the order they were sent, the earlier first; Ana receives each right after
        // its tap.
        Chats.bubble(chat, "are you there?").findViewById(R.id.chat_send_msg_falied_icon).performClick();
        assertEquals("are you there?", PipePeer.bodyOf(anaPhone.next(10000)).getText());
        // The chat takes one retry a second.
        Host.idle(1000);
        Chats.bubble(chat, "call me").findViewById(R.id.chat_send_msg_falied_icon).performClick();
        assertEquals("call me", PipePeer.bodyOf(anaPhone.next(10000)).getText());
        // Once both show as sent, seek_item_mask must be hidden too, so no failure remains marked.
        Host.waitFor("both to show as sent", 5000, () -> "sent".equals(status(chat, "are you there?"))
                && "sent".equals(status(chat, "call me")) && !TestUsers.isShown(chat, R.id.seek_item_mask));
    }

    @Test
    public void aPhotoThatFailedOffersRetryAndDeleteClearOfPlayAndRetryResendsIt() throws Exception {
        final ChatActivity chat = Chats.openChat(ana.userId, false).get();
        network.goOffline();
        sendPhoto(chat, Chats.photo("dusk.jpg", 64, 48));
        Host.waitFor("the retry button", 30000, () -> TestUsers.isShown(chat, R.id.btn_retry));
        // The play button's window area is taken once and compared with retry and delete, so
        // neither button may overlap play.
        Rect play = onScreen(Host.shown(chat, R.id.play_btn));
        for (int id : new int[]{R.id.btn_retry, R.id.btn_delete}) {
            // A failure names the overlapping button by its resource entry name.
            assertFalse(chat.getResources().getResourceEntryName(id), Rect.intersects(play, onScreen(Host.shown(chat, id))));
        }
        assertEquals(chat.getString(R.string.chat_error_text_alert_upload),
                ((TextView) Host.shown(chat, R.id.error_alert)).getText().toString());

        network.goOnline();
        Host.waitFor("the pipe to come back", 30000, () -> PipeStatusMonitor.isOnline());
        // tap sends a real touch through the window, so a view covering the retry button would get
        // it instead.
        tap(chat, R.id.btn_retry);
        MsgBodyProto.MsgBody body = PipePeer.bodyOf(anaPhone.next(15000));
        // 64 is the photo's width, showing the retried message is the dusk photo.
        assertEquals(64, body.getFileInfo().getWidth());
        Host.waitFor("the error to go", 5000, () -> !TestUsers.isShown(chat, R.id.error_view));
    }

    @Test
    public void deletingAFailedPhotoRemovesIt() throws Exception {
        final ChatActivity chat = Chats.openChat(ana.userId, false).get();
        network.goOffline();
        sendPhoto(chat, Chats.photo("dusk.jpg", 64, 48));
        Host.waitFor("the delete button", 30000, () -> TestUsers.isShown(chat, R.id.btn_delete));

        tap(chat, R.id.btn_delete);
        Host.idle(300);
        // After the delete both the error view and the conversation's cached messages are gone.
        assertFalse(TestUsers.isShown(chat, R.id.error_view));
        assertTrue(MessageCache.getInstance().getMessages(ana.userId).isEmpty());
    }

    @Test
    public void theHeaderOffersToAddAStrangerAndAddsTheFriend() throws Exception {
        TestUsers.Account bo = TestUsers.peer("Bo");
        PipePeer boPhone = PipePeer.connect(bo);
        boPhone.sendText(me, "hi, I'm Bo");
        // Bo, not a friend, starts the conversation; the chat opens only once Mia's session cache
        // has it.
        Host.waitFor("Bo's conversation", 15000, () -> SessionCache.getInstance().hasSession(bo.userId));
        boPhone.close();

        final ChatActivity chat = Chats.openChat(bo.userId, false).get();
        // Bo's unread message plays first, the header hidden meanwhile.
        Host.waitFor("the add-friend button", 10000, TestUsers.onScreen(chat, R.id.btn_add_frd));
        Host.click(chat, R.id.btn_add_frd);
        // The confirmation is looked up by its fragment tag and must name Bo.
        DialogFragment dialog = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("ChatAddFriendDialog");
        assertEquals(chat.getString(R.string.chat_dialog_addfriends_content, "Bo"),
                ((TextView) dialog.getDialog().findViewById(R.id.content)).getText().toString());
        dialog.getDialog().findViewById(R.id.quit_ok).performClick();

        // Friendship is checked first in the server's store, then by the toast, the hidden button
        // and Mia's local user record.
        Host.waitFor("Bo to be a friend", 10000, () -> Host.server.store().isFriend(me.userId, bo.userId));
        Host.idle(500);
        assertEquals(chat.getString(R.string.add_frd_add_success_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(TestUsers.isShown(chat, R.id.btn_add_frd));
        assertTrue(UserManager.getInstance().getUser(bo.userId).isFriend);
    }

    /** What the text's bubble on screen shows: "failed", "sending" or "sent"; null without the bubble. */
    private static String status(ChatActivity chat, String text) {
        View bubble = Chats.bubble(chat, text);
        if (bubble == null) {
            return null;
        }
        // The failed icon is checked first, so a bubble showing both icons counts as failed;
        // isShown also needs every parent visible.
        if (bubble.findViewById(R.id.chat_send_msg_falied_icon).isShown()) {
            return "failed";
        }
        return bubble.findViewById(R.id.chat_send_msg_icon).isShown() ? "sending" : "sent";
    }

    /** The user picks one photo in the album. */
    private static void sendPhoto(ChatActivity chat, File photo) {
        Host.click(chat, R.id.chat_input_photo);
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        // One path in a list, the same shape as the album test's answer.
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("key_type", "photo")
                .putStringArrayListExtra("key_paths", new ArrayList<>(Arrays.asList(photo.getPath()))));
    }

    /** Where the view lies in the window. */
    private static Rect onScreen(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect is false for a view with no visible part; the assert keeps an empty
        // rect from passing the overlap checks, since it intersects nothing.
        assertTrue(view.getGlobalVisibleRect(rect));
        return rect;
    }

    /** A finger's tap at the middle of the view, on whatever view of the window lies there. */
    private static void tap(Activity activity, int id) {
        Rect rect = onScreen(Host.shown(activity, id));
        // Both events go to the decor view at the same center point, so the window routes them to
        // whichever view is on top there.
        Chats.touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY());
        Chats.touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY());
    }

    /** The voice recordings in the app's audios folder. */
    private static File[] recordings() {
        // Only names ending in .mp4 count as recordings.
        return new File(FileStores.getAudiosDir().getPath()).listFiles((dir, name) -> name.endsWith(".mp4"));
    }
}
