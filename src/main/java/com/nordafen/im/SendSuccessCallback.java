/*
 * Callback task for a completed send, which has the player fragment finish the message.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class SendSuccessCallback extends TaskRunner.CallbackTask {

    final MessageSendListener   outer;
    final ChatMessage           message;

    SendSuccessCallback(MessageSendListener outer, ChatMessage message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.getPlayerFragment(outer.activity).finishMessage(message);
    }
}
