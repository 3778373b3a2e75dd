package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

/**
 * Starts playback after scrolling stops. When the current text message is the last in its group,
 * playback moves to the next group.
 */
class PlayTextTask extends TaskRunner.BackgroundTask {

    final ChatInputClickListener parent;

    PlayTextTask(ChatInputClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void execute() throws InterruptedException {
        // Playback must not start while the list is still moving.
        while (PlayerFragment.getListView(parent.fragment).isScrolling()) {
            Thread.sleep(50);
        }
        if (PlayerFragment.getCurrentMessage(parent.fragment).getType() == ChatMessage.MessageType.TEXT) {
            int p = PlayerFragment.getMessageGroups(parent.fragment).groupOf(PlayerFragment.getCurrentMessage(parent.fragment));
            ChatMessage nextMsg = PlayerFragment.getMessageGroups(parent.fragment).getNext(p);
            int s = PlayerFragment.getMessageGroups(parent.fragment).indexInGroup(PlayerFragment.getCurrentMessage(parent.fragment));
            // Only the last message of a group hands over to the next group; other positions play
            // from where they are.
            if (PlayerFragment.getMessageGroups(parent.fragment).isLast(p, s)) {
                PlayerFragment.getPlayer(parent.fragment).seek(nextMsg, 0f);
            }
        }
        PlayerFragment.getPlayer(parent.fragment).play();
    }

    @Override
    public void callback(Exception e) {
        // Repeats the group checks on the callback thread so the list and current message follow
        // the seek done in execute.
        if (PlayerFragment.getCurrentMessage(parent.fragment).getType() == ChatMessage.MessageType.TEXT) {
            int p = PlayerFragment.getMessageGroups(parent.fragment).groupOf(PlayerFragment.getCurrentMessage(parent.fragment));
            ChatMessage nextMsg = PlayerFragment.getMessageGroups(parent.fragment).getNext(p);
            int s = PlayerFragment.getMessageGroups(parent.fragment).indexInGroup(PlayerFragment.getCurrentMessage(parent.fragment));
            if (PlayerFragment.getMessageGroups(parent.fragment).isLast(p, s)) {
                int offset = PlayerFragment.getMessageGroups(parent.fragment).getGroupSize(p);
                PlayerFragment.scrollToPosition(parent.fragment, offset);
                // The pending entry is cleared before the current message changes, so the new
                // current message starts with no pending entry.
                PlayerFragment.setPending(parent.fragment, null);
                PlayerFragment.setCurrentMessage(parent.fragment, nextMsg);
                PlayerFragment.getListView(parent.fragment).scrollToMessage(nextMsg, 0f);
            }
        }
    }
}
