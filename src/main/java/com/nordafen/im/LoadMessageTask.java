/*
 * In the background, polls every 50 ms until the seek helper's layout is no longer busy. The
 * callback then scrolls to the first message of the group that contains the given message, at
 * fraction 0.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class LoadMessageTask extends TaskRunner.BackgroundTask {

    final PlayerFragment fragment;
    final ChatMessage message;

    public LoadMessageTask(PlayerFragment fragment, ChatMessage message) {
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
        // Finds the message's group index, then takes child 0 of that group as the scroll target.
        int p2 = PlayerFragment.getSeekAdapter(fragment).getGroupIndex(message);
        ChatMessage firstPlayer = PlayerFragment.getSeekAdapter(fragment).getMessage(p2, 0);
        fragment.scrollToMessage(firstPlayer, 0f);
    }
}
