/*
 * Runs after ChatSwitchTask. In the background, it sleeps 50 ms and then keeps polling until the
 * seek layout is idle. The callback then reports a scroll position to the seek helper.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

class SeekAfterSwitchTask extends TaskRunner.BackgroundTask {

    final ChatSwitchTask parent;

    SeekAfterSwitchTask(ChatSwitchTask parent) {
        this.parent = parent;
    }

    @Override
    public void execute() throws InterruptedException {
        // This first sleep always runs, so the callback is delayed by at least 50 ms even when the
        // layout is already idle.
        Thread.sleep(50);
        while (PlayerFragment.getSeekHelper(parent.playerHost.fragment).isLayoutBusy()) {
            Thread.sleep(50);
        }
    }

    @Override
    public void callback(Exception e) {
        // For video, the target is the last child of the message's group. For example, with 4
        // children, s1 starts at 4, is decremented to 3, and rate becomes 4 − 3 = 1.0, so child 3
        // is reported as fully scrolled.
        if (parent.message.getType() == ChatMessage.MessageType.VIDEO) {
            int p1 = PlayerFragment.getSeekAdapter(parent.playerHost.fragment).getGroupIndex(parent.message);
            int p2 = PlayerFragment.getSeekAdapter(parent.playerHost.fragment).getChildCount(p1);
            int s1 = (int) (p2 * 1f);
            if (s1 == p2) --s1;
            float rate = p2 * 1f - s1;
            PlayerFragment.getSeekHelper(parent.playerHost.fragment).onItemScroll(PlayerFragment.getSeekAdapter(parent.playerHost.fragment).getMessage(p1, s1), rate);
        } else {
            // Any other message type is reported at fraction 1.
            PlayerFragment.getSeekHelper(parent.playerHost.fragment).onItemScroll(parent.message, 1f);
        }
    }

}
