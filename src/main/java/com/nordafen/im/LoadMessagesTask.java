/*
 * In execute, loads the current session's messages from MessageCache and stores the session's
 * unread count in SessionCache; in callback, gives the list to the player fragment.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

import java.util.List;

public class LoadMessagesTask extends TaskRunner.BackgroundTask {

    final ChatActivity       activity;
    List<ChatMessage>        messages;

    public LoadMessagesTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        Logger.info("UI.ChatActivity", "Load messages: sessionId=" + ChatActivity.getSessionId(activity) + "; isGroup=" + ChatActivity.isGroupChat(activity));
        messages = MessageCache.getInstance().getMessages(ChatActivity.getSessionId(activity));
        Logger.info("UI.ChatActivity", "Session msg size : " + messages.size());
        // Counts messages flagged unread; with 5 loaded and 2 unread, the session's unread count
        // is set to 2.
        int unreadCount = 0;
        for (ChatMessage message : messages) {
            if (message.unread) {
                unreadCount++;
            }
        }
        SessionCache.getInstance().setUnreadCount(ChatActivity.getSession(activity), unreadCount);
    }

    @Override
    public void callback(Exception exception) {
        Logger.info("UI.ChatActivity", "setMessages() begin");
        // If there is no player fragment, the list isn't shown.
        if (ChatActivity.getPlayerFragment(activity) != null) {
            ChatActivity.getPlayerFragment(activity).setMessageList(messages);
        }
    }
}
