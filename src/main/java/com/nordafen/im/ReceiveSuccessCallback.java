/*
 * Callback task for a finished receive: the player fragment handles the message as a click first,
 * then the chat fragment gets it as a chat event.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class ReceiveSuccessCallback extends TaskRunner.CallbackTask {

    final MessageReceiveListener outer;
    final ChatMessage message;

    ReceiveSuccessCallback(MessageReceiveListener outer, ChatMessage message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.getPlayerFragment(outer.activity).handleMessageClick(message);
        ChatActivity.getChatFragment(outer.activity).onChatEvent(message);
    }
}
