/*
 * Callback task for a receive start that toggles the message in the activity's player fragment.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class ReceiveStartCallback extends TaskRunner.CallbackTask {

    final MessageReceiveListener outer;
    final ChatMessage message;

    ReceiveStartCallback(MessageReceiveListener outer, ChatMessage message) {
        this.outer   = outer;
        this.message = message;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.getPlayerFragment(outer.activity).toggleMessage(message);
    }
}
