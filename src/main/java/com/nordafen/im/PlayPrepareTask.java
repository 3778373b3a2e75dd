/*
 * Selects a message in the seek helper and switches the player view to it, but only after the seek
 * layout is idle.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

class PlayPrepareTask extends TaskRunner.BackgroundTask {

    final PlayerPlaybackListener listener;
    final ChatMessage message;

    PlayPrepareTask(PlayerPlaybackListener listener, ChatMessage message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void execute() throws InterruptedException {
        // Polls every 50 ms with no time limit; an interrupt ends the wait by throwing
        // InterruptedException.
        while (PlayerFragment.getSeekHelper(listener.fragment).isLayoutBusy()) {
            Thread.sleep(50);
        }
    }

    @Override
    public void callback(Exception exception) {
        PlayerFragment.getSeekHelper(listener.fragment).selectItem(message);
        PlayerFragment.switchPlayerView(listener.fragment, message);
    }

}
