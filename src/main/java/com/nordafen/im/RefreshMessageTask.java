/*
 * When its callback runs, passes the held message to the player fragment's addSentMessage.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class RefreshMessageTask extends TaskRunner.CallbackTask {

    final PlayerFragment fragment;
    final ChatMessage message;

    public RefreshMessageTask(PlayerFragment fragment, ChatMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void callback(Exception e) {
        fragment.addSentMessage(message);
    }
}
