/*
 * Starts playback for the play button. In the background, it waits until the seek layout is idle.
 * If the current message is text and is the last child of its group, it positions the player on
 * the message returned by getNext for that group at volume 0. It then starts playback. The
 * callback repeats the text and last-child check and, when it holds, moves the list and the
 * fragment's current message to that next message.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

class PlayTextTask extends TaskRunner.BackgroundTask {

    final ChatInputClickListener parent;

    PlayTextTask(ChatInputClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void execute() throws InterruptedException {
        // Polls every 50 ms, so positioning never runs during a layout pass.
        while (PlayerFragment.getSeekHelper(parent.fragment).isLayoutBusy()) {
            Thread.sleep(50);
        }
        if (PlayerFragment.getCurrentMessage(parent.fragment).getType() == ChatMessage.MessageType.TEXT) {
            int p = PlayerFragment.getSeekAdapter(parent.fragment).getGroupIndex(PlayerFragment.getCurrentMessage(parent.fragment));
            ChatMessage nextMsg = PlayerFragment.getSeekAdapter(parent.fragment).getNext(p);
            int s = PlayerFragment.getSeekAdapter(parent.fragment).getChildIndex(PlayerFragment.getCurrentMessage(parent.fragment));
            // Repositioning happens only at the end of a group; text messages elsewhere play from
            // where the player already is.
            if (PlayerFragment.getSeekAdapter(parent.fragment).isLast(p, s)) {
                PlayerFragment.getAudioPlayer(parent.fragment).playAt(nextMsg, 0f);
            }
        }
        // Runs for every message type, whether or not the player was repositioned.
        PlayerFragment.getAudioPlayer(parent.fragment).play();
    }

    @Override
    public void callback(Exception e) {
        // The group index, child index and next message are worked out again from the current
        // message rather than reused from execute.
        if (PlayerFragment.getCurrentMessage(parent.fragment).getType() == ChatMessage.MessageType.TEXT) {
            int p = PlayerFragment.getSeekAdapter(parent.fragment).getGroupIndex(PlayerFragment.getCurrentMessage(parent.fragment));
            ChatMessage nextMsg = PlayerFragment.getSeekAdapter(parent.fragment).getNext(p);
            int s = PlayerFragment.getSeekAdapter(parent.fragment).getChildIndex(PlayerFragment.getCurrentMessage(parent.fragment));
            if (PlayerFragment.getSeekAdapter(parent.fragment).isLast(p, s)) {
                int offset = PlayerFragment.getSeekAdapter(parent.fragment).getChildCount(p);
                // The scroll position is the child count of group p; for example, 4 children
                // scroll to position 4.
                PlayerFragment.scrollToPosition(parent.fragment, offset);
                // The pending message is cleared and the current message is replaced before the
                // seek helper is told to scroll to the next message at fraction 0.
                PlayerFragment.setPendingMessage(parent.fragment, null);
                PlayerFragment.setCurrentMessage(parent.fragment, nextMsg);
                PlayerFragment.getSeekHelper(parent.fragment).onItemScroll(nextMsg, 0f);
            }
        }
    }
}
