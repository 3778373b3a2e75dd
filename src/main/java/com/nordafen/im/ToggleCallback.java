package com.nordafen.im;

import com.nordafen.im.chat.ChatFragment;

/**
 * Tells the input listener to shrink or expand, depending on the sign of showPanel.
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
        // Any negative value means shrink; zero and above mean expand.
        if (showPanel < 0) {
            ChatFragment.getInputListener(holder.fragment).onShrink();
        } else {
            ChatFragment.getInputListener(holder.fragment).onExpand();
        }
    }

}
