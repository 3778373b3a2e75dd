package com.nordafen.im;

import android.content.Intent;

import com.nordafen.im.main.MainActivity;
import com.nordafen.im.service.MessageService;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.android.controller.ActivityController;

/**
 * The messaging side of the app for tests: the app opened by the launcher with its pipe online,
 * messages started as the chat screen starts them, and what the app stored.
 */
public final class Messaging {
    private Messaging() {
    }

    /**
     * Opens the app as the launcher does: MainActivity starts and binds MessageService, whose start
     * opens the pipe; returns once the pipe is online.
     */
    public static ActivityController<MainActivity> openApp() throws Exception {
        ActivityController<MainActivity> main = Host.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runStartedServices();
        // Opening the app counts as done only once the pipe is online, so sends right after it do
        // not find it offline.
        Host.waitFor("the pipe to come online", 10000, () -> PipeStatusMonitor.isOnline());
        return main;
    }

    /** Makes the users friends on the server, as accepting a friend request does. */
    public static void befriend(TestUsers.Account a, TestUsers.Account b) {
        // Stored in both directions; each user's friend list needs its own entry.
        Host.server.store().addFriend(a.userId, b.userId);
        Host.server.store().addFriend(b.userId, a.userId);
    }

    /**
     * Loads the user's friends and groups from the server, each with its session, as the app's
     * sync does (GroupApi.fetchGroups); a chat with them starts from these sessions.
     */
    public static void syncContacts() throws Exception {
        // Atomic because the callback may run on another thread than the polling one.
        final AtomicBoolean loaded = new AtomicBoolean();
        GroupApi.fetchGroups(UserCenter.getInstance().getUserId(), new GroupApi.ResultCallback<List<Contact>>() {
            @Override
            public void onResult(List<Contact> contacts) {
                // A null result leaves the flag false, so a failed fetch surfaces as a 10 second
                // timeout.
                loaded.set(contacts != null);
            }
        });
        Host.waitFor("the friends and groups", 10000, () -> loaded.get());
    }

    /** Closes the pipe (as the service's stop does) and the screen, so nothing of it outlives the test. */
    public static void closeApp(ActivityController<MainActivity> main) {
        // Null when the service was never started, for example if openApp failed early.
        MessageService service = MessageServiceFactory.getService();
        if (service != null) {
            // The pipe is stopped before the screen closes, so it cannot reconnect after the test.
            service.stop();
        }
        if (main != null) {
            TestUsers.close(main);
        }
    }

    /**
     * A text to a user or a group, made and sent as ChatActivity.createTextMessage does it (the
     * session is the peer or the group) through the bound MessageService.
     */
    public static ChatMessage sendText(String receiverId, boolean group, String text) {
        // The receiver id is passed twice: as receiver and as session, so a text to a group is
        // stored under the group.
        ChatMessage message = new ChatMessage(UUID.randomUUID().toString().replace("-", ""),
                UserCenter.getInstance().getUserId(), receiverId, receiverId, group, ChatMessage.MessageType.TEXT,
                TimeUtils.getNow());
        message.text = text;
        // The user's own message does not count as unread.
        message.unread = false;
        // Needs a running service: without openApp first this throws a NullPointerException.
        MessageServiceFactory.getService().sendMessage(message);
        return message;
    }

    /** The message with that id as the app stored it in the session, or null. */
    public static ChatMessage stored(String sessionId, String id) {
        // Returns the first message with that id, scanning the session's cached list.
        for (ChatMessage message : MessageCache.getInstance().getMessages(sessionId)) {
            if (message.getId().equals(id)) {
                return message;
            }
        }
        return null;
    }

    /** Waits until the stored message has that status. */
    public static void waitForStatus(final String sessionId, final String id, final ChatMessage.SendStatus status,
            long timeoutMs) throws Exception {
        try {
            Host.waitFor("message " + id + " to be " + status, timeoutMs, () -> {
                ChatMessage message = stored(sessionId, id);
                return message != null && message.status == status;
            });
        } catch (AssertionError e) {
            // Looks the message up again so the failure names its final status.
            ChatMessage message = stored(sessionId, id);
            throw new AssertionError(e.getMessage() + "; it is " + (message == null ? "not stored" : message.status));
        }
    }
}
