/*
 * Callback task for a failed send, which passes the message to the player fragment's
 * prepareMessage.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class SendFailedCallback extends TaskRunner.CallbackTask {

    final MessageSendListener   outer;
    final ChatMessage           message;

    SendFailedCallback(MessageSendListener outer, ChatMessage message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.getPlayerFragment(outer.activity).prepareMessage(message);
    }
}
