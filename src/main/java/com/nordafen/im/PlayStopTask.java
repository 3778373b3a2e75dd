/*
 * Refreshes the play mask and input panel after a pause, reading whether the player is still
 * playing rather than assuming it stopped.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

class PlayStopTask extends TaskRunner.CallbackTask {

    final PlayerPlaybackListener listener;

    PlayStopTask(PlayerPlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void callback(Exception exception) {
        PlayerFragment.updatePlayMask(listener.fragment, PlayerFragment.getAudioPlayer(listener.fragment).isPlaying());
        PlayerFragment.getInputPanel(listener.fragment).onPlayingChanged(
                PlayerFragment.getAudioPlayer(listener.fragment).isPlaying());
    }

}
