/*
 * Carries one receive progress step, current out of total, from MessageReceiveListener, and passes
 * both with the message to the player fragment's updateUploadProgress.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class ReceiveProgressCallback extends TaskRunner.CallbackTask {

    final MessageReceiveListener    outer;
    final ChatMessage message;
    final long                      current;
    final long                      total;

    ReceiveProgressCallback(MessageReceiveListener outer, ChatMessage message, long current, long total) {
        this.outer = outer;
        this.message = message;
        this.current = current;
        this.total = total;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.getPlayerFragment(outer.activity).updateUploadProgress(message, current, total);
    }
}
