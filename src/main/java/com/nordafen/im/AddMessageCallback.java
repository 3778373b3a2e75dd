/*
 * Adds a newly arrived message to the player screen: it refreshes the message's row, resets its
 * progress and queues it as new.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class AddMessageCallback extends TaskRunner.CallbackTask {

    final PlayerFragment fragment;
    final ChatMessage message;

    public AddMessageCallback(PlayerFragment fragment, ChatMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void callback(Exception e) {
        PlayerFragment.getPlayerAdapter(fragment).updateStatus(message);
        PlayerFragment.getPlayerAdapter(fragment).setProgress(message, 0);
        // The message joins the new-message list before the tips are refreshed, so the count shown
        // includes it; the animator starts last, from the 0 just set.
        PlayerFragment.getNewMessages(fragment).add(message);
        PlayerFragment.updateNewMessageTips(fragment);
        PlayerFragment.initProgressAnimator(fragment, message);
    }

}
