/*
 * Hides the player fragment's input panel whenever the player adapter reports an action.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class ChatPanelCallback implements ChatPlayerAdapter.PlayerCallback {

    final PlayerFragment fragment;

    public ChatPanelCallback(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        PlayerFragment.getInputPanel(fragment).hideInput();
    }
}
