/*
 * Callback task for a failed receive: it resets the message in the player fragment, which it
 * reaches through the listener's activity.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class ReceiveFailedCallback extends TaskRunner.CallbackTask {

    final MessageReceiveListener    outer;
    final ChatMessage message;

    ReceiveFailedCallback(MessageReceiveListener outer, ChatMessage message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.getPlayerFragment(outer.activity).resetMessage(message);
    }
}
