/*
 * On callback, scrolls the player to the stored position minus the message's child index minus
 * one. For example, a position of 10 and a child index of 3 scroll to 6.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class OffsetOfMessageTask extends TaskRunner.CallbackTask {

    final PlayerFragment fragment;
    final ChatMessage message;
    final int position;

    public OffsetOfMessageTask(PlayerFragment fragment, ChatMessage message, int position) {
        this.fragment = fragment;
        this.message = message;
        this.position = position;
    }


    @Override
    public void callback(Exception e) {
        int s = PlayerFragment.getSeekAdapter(fragment).getChildIndex(this.message);
        PlayerFragment.scrollToPosition(fragment, this.position - s - 1);
    }
}
