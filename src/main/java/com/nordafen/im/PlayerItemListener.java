/*
 * Scrolls the player to a tapped seek item at progress 0.01, just after its start.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class PlayerItemListener implements SeekAdapter.MessageClickListener {

    final PlayerFragment fragment;

    public PlayerItemListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageClick(ChatMessage message) {
        fragment.scrollToMessage(message, 0.01f);
    }

}
