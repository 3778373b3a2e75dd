/*
 * Runs after playback switches to a message. It syncs the play mask and the input panel with the
 * player's current playing state and selects the message in the seek helper. It then queues
 * SeekAfterSwitchTask on the single thread, so the seek position is applied only once layout
 * settles.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

class ChatSwitchTask extends TaskRunner.CallbackTask {

    /**
     * Supplies the player fragment that is read in the callback.
     */
    final PlayerPlaybackListener playerHost;
    final ChatMessage message;

    ChatSwitchTask(PlayerPlaybackListener playerHost, ChatMessage message) {
        this.playerHost = playerHost;
        this.message = message;
    }

    @Override
    public void callback(Exception e) {
        PlayerFragment.updatePlayMask(playerHost.fragment, PlayerFragment.getAudioPlayer(playerHost.fragment).isPlaying());
        PlayerFragment.getInputPanel(playerHost.fragment).onPlayingChanged(PlayerFragment.getAudioPlayer(playerHost.fragment).isPlaying());
        PlayerFragment.getSeekHelper(playerHost.fragment).selectItem(message);

        TaskRunner.execute(TaskRunner.ThreadMode.SINGLE, new SeekAfterSwitchTask(this));
    }

}
