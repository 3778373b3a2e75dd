/*
 * Callback task for a send start, which has the player fragment show the message as playing.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class SendStartCallback extends TaskRunner.CallbackTask {

    final MessageSendListener   outer;
    final ChatMessage           message;

    SendStartCallback(MessageSendListener outer, ChatMessage message) {
        this.outer   = outer;
        this.message = message;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.getPlayerFragment(outer.activity).showPlayingMessage(message);
    }
}
