package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

/**
 * Waits for scrolling to stop, then locates the message through its group and slot.
 */
public class LocateMessageTask extends TaskRunner.BackgroundTask {

    final PlayerFragment fragment;
    final ChatMessage message;

    public LocateMessageTask(PlayerFragment fragment, ChatMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void execute() throws InterruptedException {
        while (PlayerFragment.getListView(fragment).isScrolling()) {
            Thread.sleep(50);
        }
    }

    @Override
    public void callback(Exception e) {
        int p1 = PlayerFragment.getMessageGroups(this.fragment).groupOf(this.message);
        int s1 = PlayerFragment.getMessageGroups(this.fragment).indexInGroup(this.message);
        // Looks the message up again by group and slot, so the located object is whatever the
        // groups currently hold there.
        ChatMessage msg = PlayerFragment.getMessageGroups(this.fragment).get(p1, s1);
        this.fragment.locateMessage(msg, 0.01f);
    }
}
