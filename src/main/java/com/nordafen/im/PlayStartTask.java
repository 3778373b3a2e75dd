/*
 * Runs when playback of a message starts: execute marks an unread message read in the cache and
 * drops it from the new-message list, then waits for the seek layout; callback refreshes the seek
 * helper, play mask, new-message tips and input panel.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

class PlayStartTask extends TaskRunner.BackgroundTask {

    final PlayerPlaybackListener listener;
    final ChatMessage message;

    PlayStartTask(PlayerPlaybackListener listener, ChatMessage message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void execute() throws InterruptedException {
        if (message.unread) {
            MessageCache.getInstance().markMessageRead(message);
            PlayerFragment.getNewMessages(listener.fragment).remove(message);
        }
        while (PlayerFragment.getSeekHelper(listener.fragment).isLayoutBusy()) {
            Thread.sleep(50);
        }
    }

    @Override
    public void callback(Exception exception) {
        PlayerFragment.getSeekHelper(listener.fragment).canPlay(message);
        // Both the mask and the input panel read the player's live state instead of assuming it is
        // playing.
        PlayerFragment.updatePlayMask(listener.fragment, PlayerFragment.getAudioPlayer(listener.fragment).isPlaying());
        PlayerFragment.updateNewMessageTips(listener.fragment);
        PlayerFragment.getInputPanel(listener.fragment).onPlayingChanged(
                PlayerFragment.getAudioPlayer(listener.fragment).isPlaying());
    }

}
