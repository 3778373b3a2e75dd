/*
 * Puts the player screen into a stopped state when submitted from the player's switched callback:
 * the play mask and input panel are told nothing plays, and the seek helper selects the message.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

class PlayFailureTask extends TaskRunner.CallbackTask {

    final PlayerPlaybackListener listener;
    final ChatMessage message;

    PlayFailureTask(PlayerPlaybackListener listener, ChatMessage message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void callback(Exception exception) {
        PlayerFragment.updatePlayMask(listener.fragment, false);
        PlayerFragment.getInputPanel(listener.fragment).onPlayingChanged(false);
        PlayerFragment.getSeekHelper(listener.fragment).selectItem(message);
    }

}
