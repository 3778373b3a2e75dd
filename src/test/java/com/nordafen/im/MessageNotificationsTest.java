/*
 * Checks the notifications the app posts for texts that arrive over the pipe while it is in the
 * background. Each test signs a user up, opens the app so MessageService and its pipe start, stops
 * the activity, and only then lets PipePeer clients for other users send. The shadow
 * NotificationManager is read with the session id's hashCode as the notification id, one per
 * conversation. The Notifications setting is switched by tapping the button in SettingsActivity,
 * and the third test checks that the setting outlasts Host.start.
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nordafen.im.main.MainActivity;
import com.nordafen.im.settings.SettingsActivity;
import com.nordafen.im.widget.SlipButton;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Messages that reach the app over the pipe while it is in the background: a notification per
 * conversation, silent for a muted one or while Notifications is off in Settings, that opens the
 * main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationsTest {
    private Application app;
    /**
     * Records every notification the app posts, so the tests read them without a real status bar.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The user opens the app (which starts MessageService and its pipe), then leaves it with Home. */
    private static void openTheAppAndLeaveIt() {
        // Launched like a tap on the launcher icon; the started service is then run by hand.
        ActivityController<MainActivity> main = Host.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runStartedServices();
        Host.idle(1000);
        // Pause and stop put the app in the background, which is the case where texts lead to
        // notifications.
        main.pause().stop();
        Host.idle(1500);
    }

    private String textOf(String sessionId) {
        // Looks the notification up by the session id's hashCode; if none was posted, this throws
        // a NullPointerException.
        return notifications.getNotification(sessionId.hashCode()).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private String titleOf(String sessionId) {
        return notifications.getNotification(sessionId.hashCode()).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void backgroundMessagesAreNotifiedOncePerConversationAndTheNotificationOpensTheMainScreen() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Mia");
        TestUsers.Account ana = TestUsers.peer("Ana");
        TestUsers.Account bo = TestUsers.peer("Bo");
        openTheAppAndLeaveIt();
        PipePeer anaPhone = PipePeer.connect(ana);
        PipePeer boPhone = PipePeer.connect(bo);

        anaPhone.send(anaPhone.text(uuid(), me.userId, false, "hi"));
        // Ana's first text yields one notification, titled with her name.
        Host.waitFor("Ana's notification", 30000, () -> notifications.size() == 1);
        assertEquals("Ana", titleOf(ana.userId));
        assertEquals("Ana: hi", textOf(ana.userId));

        anaPhone.send(anaPhone.text(uuid(), me.userId, false, "are you there?"));
        boPhone.send(boPhone.text(uuid(), me.userId, false, "hello"));
        // Ana's notification is updated under the same id, so the count stays at 2 and the wait
        // also needs her text to gain the "[2]" prefix.
        Host.waitFor("both conversations' notifications", 30000, () -> notifications.size() == 2
                && textOf(ana.userId).startsWith("[2]"));
        // A second text in a conversation shows the count in brackets, two spaces, then the newest
        // text.
        assertEquals("[2]  Ana: are you there?", textOf(ana.userId));
        assertEquals("Bo: hello", textOf(bo.userId));

        // Sends Bo's content intent as a tap on the notification would.
        notifications.getNotification(bo.userId.hashCode()).contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMutedGroupsMessageIsSilentWhileItsSendersOwnMessageIsNotified() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Max");
        TestUsers.Account ana = TestUsers.peer("Ana");
        // Ana's group, which this user muted before (the backend keeps the flag).
        standin.Store store = Host.server.store();
        standin.Store.Group group = store.newGroup("Team");
        store.addMember(group, ana.userId);
        store.addMember(group, me.userId);
        // The mute flag is stored per user and group on the server before the app opens.
        store.setMuted(me.userId, group.id, true);
        openTheAppAndLeaveIt();

        PipePeer anaPhone = PipePeer.connect(ana);
        anaPhone.send(anaPhone.text(uuid(), group.id, true, "meeting at noon"));
        anaPhone.send(anaPhone.text(uuid(), me.userId, false, "see you there"));
        // The group session existing shows the group text was handled; Ana's direct notification
        // shows the second text was too.
        Host.waitFor("both messages", 30000, () -> SessionCache.getInstance().hasSession(group.id)
                && notifications.getNotification(ana.userId.hashCode()) != null);
        // Extra time for a late notification, so the count of 1 means the group text posted none.
        Host.idle(500);
        assertEquals(1, notifications.size());
    }

    @Test
    public void noMessageIsNotifiedWhileNotificationsIsOffInSettingsEvenAfterARestart() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Mia");
        TestUsers.Account ana = TestUsers.peer("Ana");
        Social.befriend(me, ana);
        switchNotifications(false);
        Host.start(); // the app starts again
        openTheAppAndLeaveIt();

        PipePeer anaPhone = PipePeer.connect(ana);
        anaPhone.send(anaPhone.text(uuid(), me.userId, false, "hi"));
        final String bye = uuid();
        anaPhone.send(anaPhone.text(bye, me.userId, false, "bye"));
        // One worker takes the texts in turn: once the second is stored, the first was handled.
        Host.waitFor("Ana's texts", 30000, () -> Messaging.stored(ana.userId, bye) != null);
        // Both texts were handled and neither was notified.
        assertEquals(0, notifications.size());

        switchNotifications(true);
        // A text after switching back on is notified again.
        anaPhone.send(anaPhone.text(uuid(), me.userId, false, "are you there?"));
        Host.waitFor("Ana's notification", 30000, () -> notifications.size() == 1);
        assertEquals("Ana", titleOf(ana.userId));
    }

    /** The user opens Settings, finds Notifications in the other state, switches it and leaves. */
    private void switchNotifications(boolean on) throws Exception {
        ActivityController<SettingsActivity> settings = Host.launch(SettingsActivity.class,
                new Intent(app, SettingsActivity.class));
        // The switch is read from the settings screen as the user would see it.
        SlipButton notifications = Host.shown(settings.get(), R.id.settings_notification_button);
        // The test expects the opposite state first: switching to false expects progress 1f,
        // switching to true expects 0f.
        assertEquals(on ? 0f : 1f, notifications.getProcess(), 0f);
        Screens.tap(notifications);
        TestUsers.close(settings);
        // Closing Settings must leave the app in the background before any text is sent.
        Host.waitFor("the app in the background", 5000, () -> !AppRunningMode.isForeground());
    }

    private static String uuid() {
        // A random UUID with its dashes removed, giving each text a fresh id.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
