/*
 * Tests PushService by starting it under Robolectric with an intent whose "data" bundle holds a
 * JSON push under one key. After each delivery the tests read the shadow NotificationManager and
 * the services and activities the app was asked to start. Notifications are looked up by the hash
 * of the session id, so each conversation is expected to own one slot. The cases cover a repeated
 * delivery, a later message in the same conversation, a second conversation, and several bad
 * inputs that must produce nothing.
 */
package com.talnero.imk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nordafen.im.Host;
import com.nordafen.im.main.MainActivity;
import com.nordafen.im.service.MessageService;
import com.talnero.imk.proto.MsgBodyProto;

import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushes delivered to PushService as the push host delivers them (the start intent's "data"). */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        // The shadow records every notification posted by id, so the tests can count them and read
        // their extras.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The body is a protobuf MsgBody with only text set, serialized and Base64-encoded into "msg".
     * The tests reuse one send_time for a repeated delivery and raise it for a later message.
     */
    private static JSONObject push(String name, String sessionId, long sendTime, String text) throws Exception {
        byte[] body = MsgBodyProto.MsgBody.newBuilder().setText(text).build().toByteArray();
        return new JSONObject().put("title", "Seeya").put("name", name).put("session_id", sessionId)
                .put("send_time", sendTime).put("msg", Base64.getEncoder().encodeToString(body));
    }

    /**
     * Each call builds and starts a fresh service instance, so the single notification after two
     * identical deliveries shows that the repeat check lasts beyond one instance; the 50 ms idle
     * lets posted work finish.
     */
    private void deliver(String key, String packet) {
        Bundle data = new Bundle();
        data.putString(key, packet);
        Intent delivery = new Intent(app, PushService.class).putExtra("from", "push-host").putExtra("data", data);
        Robolectric.buildService(PushService.class, delivery).create().startCommand(0, 1);
        Host.idle(50);
    }

    /**
     * Drains the started-service queue, counting only MessageService starts that set
     * key_auto_close. Because it drains, a second call in the same test would see only starts made
     * after the first.
     */
    private int messageServiceStarts() {
        int starts = 0;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (MessageService.class.getName().equals(started.getComponent().getClassName())
                    && started.getBooleanExtra("key_auto_close", false)) {
                starts++;
            }
        }
        return starts;
    }

    private String textOf(String sessionId) {
        // Notifications are keyed by String.hashCode of the session id, so "u-ana" and "u-bo" land
        // in two separate slots.
        return notifications.getNotification(sessionId.hashCode()).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aPushDeliveredTwicePostsOneNotificationStartsMessageServiceAndOpensTheMainScreen() throws Exception {
        String packet = push("Ana", "u-ana", 1000L, "hi").toString();
        deliver("default", packet);
        deliver("default", packet);

        assertEquals(1, notifications.size());
        Notification posted = notifications.getNotification("u-ana".hashCode());
        assertEquals("Seeya", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ana: hi", textOf("u-ana"));
        // Two MessageService starts against one notification: both deliveries start the service,
        // while the repeat is dropped only for the notification.
        assertEquals(2, messageServiceStarts());

        // Firing the notification's PendingIntent must open MainActivity.
        posted.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterMessagesOfAConversationUpdateItsNotificationWithTheirCountAndOthersGetTheirOwn() throws Exception {
        deliver("default", push("Ana", "u-ana", 1000L, "hi").toString());
        // The "message" key is read as well as "default". The later send_time updates u-ana's
        // notification, prefixing the count as "[2]  " with two spaces.
        deliver("message", push("Ana", "u-ana", 2000L, "hi").toString());
        deliver("default", push("Bo", "u-bo", 3000L, "hello").toString());

        assertEquals(2, notifications.size());
        assertEquals("[2]  Ana: hi", textOf("u-ana"));
        assertEquals("Bo: hello", textOf("u-bo"));
    }

    @Test
    public void malformedPushesAreDropped() throws Exception {
        // Four rejects in turn: text that is not JSON, a push without session_id, a msg whose
        // bytes the test expects not to parse as MsgBody, and a well-formed push under a key the
        // service does not read.
        deliver("default", "not json");
        JSONObject noSession = push("Ana", "u-ana", 1000L, "hi");
        noSession.remove("session_id");
        deliver("default", noSession.toString());
        deliver("default", push("Ana", "u-ana", 1000L, "hi")
                .put("msg", Base64.getEncoder().encodeToString(new byte[] {(byte) 0xff, 1})).toString());
        deliver("other", push("Ana", "u-ana", 1000L, "hi").toString());

        // None of the four may post a notification or start MessageService.
        assertEquals(0, notifications.size());
        assertEquals(0, messageServiceStarts());
    }
}
