/*
 * Carries one send progress step, current out of total, and passes it with the message to the
 * player fragment's updateProgress.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class SendProgressCallback extends TaskRunner.CallbackTask {

    final MessageSendListener   outer;
    final ChatMessage message;
    final long                  current;
    final long                  total;

    SendProgressCallback(MessageSendListener outer, ChatMessage message, long current, long total) {
        this.outer = outer;
        this.message = message;
        this.current = current;
        this.total = total;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.getPlayerFragment(outer.activity).updateProgress(message, current, total);
    }
}
