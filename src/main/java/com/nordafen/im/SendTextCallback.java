/*
 * Callback task that creates a text message from the typed string through ChatActivity, reading
 * the current user and session ids from the chat fragment when it runs.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class SendTextCallback extends TaskRunner.CallbackTask {

    final ChatFragmentCallbacks outer;
    final String                text;

    SendTextCallback(ChatFragmentCallbacks outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.createTextMessageFor(outer.activity,
                ChatActivity.getChatFragment(outer.activity).getCurrentUserId(),
                ChatActivity.getChatFragment(outer.activity).getSessionId(),
                text);
    }
}
