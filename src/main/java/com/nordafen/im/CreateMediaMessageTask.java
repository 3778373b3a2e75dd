/*
 * Two-step task: execute builds media content for the session with
 * ChatActivity.createMediaFromPath, and callback makes a message of the stored media type from it,
 * using the chat fragment's current user and session ids.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

public class CreateMediaMessageTask extends TaskRunner.BackgroundTask {

    final String            sessionId;
    final ChatMessage.MessageType mediaType;
    final ChatActivity      activity;
    /**
     * Set by execute and read by callback.
     */
    ChatMessage.MediaContent result;

    public CreateMediaMessageTask(ChatActivity activity, String sessionId, ChatMessage.MessageType mediaType) {
        this.activity  = activity;
        this.sessionId = sessionId;
        this.mediaType = mediaType;
    }

    @Override
    public void execute() {
        result = ChatActivity.createMediaFromPath(activity, sessionId);
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.createMediaMessageFor(activity, mediaType,
                ChatActivity.getChatFragment(activity).getCurrentUserId(),
                ChatActivity.getChatFragment(activity).getSessionId(),
                result);
    }
}
