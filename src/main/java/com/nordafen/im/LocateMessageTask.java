/*
 * In the background, polls every 50 ms until the seek helper's layout is no longer busy. The
 * callback then scrolls to the given message at fraction 0.01.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class LocateMessageTask extends TaskRunner.BackgroundTask {

    final PlayerFragment fragment;
    final ChatMessage message;

    public LocateMessageTask(PlayerFragment fragment, ChatMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void execute() throws InterruptedException {
        while (PlayerFragment.getSeekHelper(fragment).isLayoutBusy()) {
            Thread.sleep(50);
        }
    }

    @Override
    public void callback(Exception e) {
        int p1 = PlayerFragment.getSeekAdapter(this.fragment).getGroupIndex(this.message);
        int s1 = PlayerFragment.getSeekAdapter(this.fragment).getChildIndex(this.message);
        // The target is looked up by the message's own group index and child index, so the message
        // the adapter holds at that slot is used.
        ChatMessage msg = PlayerFragment.getSeekAdapter(this.fragment).getMessage(p1, s1);
        this.fragment.scrollToMessage(msg, 0.01f);
    }
}
