package com.nordafen.im;

import com.nordafen.im.chat.ChatFragment;

/**
 * Tells the input listener the keyboard was shown or hidden, depending on the sign of showPanel.
 */
class ToggleCallback extends TaskRunner.CallbackTask {

    final LayoutChangeListener holder;
    final int showPanel;

    ToggleCallback(final LayoutChangeListener holder, int showPanel) {
        this.holder = holder;
        this.showPanel = showPanel;
    }

    @Override
    public void callback(Exception e) {
        // Any negative value (the space shrank) means shown; zero and above mean hidden.
        if (showPanel < 0) {
            ChatFragment.getInputListener(holder.fragment).onInputShown();
        } else {
            ChatFragment.getInputListener(holder.fragment).onInputHidden();
        }
    }

}
