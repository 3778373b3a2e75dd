/*
 * Links the chat fragment's panel to the player fragment: selecting item idx starts the player
 * scrolling at that index, and closing the panel ends the scrolling.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.chat.ChatFragment;

public class ChatFragmentListener implements ChatFragment.PanelListener {

    final ChatActivity activity;

    public ChatFragmentListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        ChatActivity.getPlayerFragment(activity).endScrolling();
    }

    @Override
    public void onItemSelected(int idx) {
        ChatActivity.getPlayerFragment(activity).beginScrolling(idx);
    }
}
