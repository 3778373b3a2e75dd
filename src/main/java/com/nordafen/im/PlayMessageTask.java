package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

/**
 * In the background, positions the audio player on a message at the given volume without starting
 * playback. A video message is swapped for the message the fragment returns as next. The callback
 * refreshes the fragment's refresh target item only when the fragment reports that a refresh is
 * needed.
 */
public class PlayMessageTask extends TaskRunner.BackgroundTask {

    final PlayerFragment fragment;
    final ChatMessage message;
    final float volume;

    public PlayMessageTask(PlayerFragment fragment, ChatMessage message, float volume) {
        this.fragment = fragment;
        this.message = message;
        this.volume = volume;
    }

    @Override
    public void execute() {
        ChatMessage play = message;
        if (message.getType() == ChatMessage.MessageType.VIDEO) {
            play = fragment.getNextMessage(message);
        }
        // Only positions the player; starting it is left to a separate play() call.
        PlayerFragment.getAudioPlayer(fragment).playAt(play, volume);
    }

    @Override
    public void callback(Exception e) {
        if (PlayerFragment.needsRefresh(fragment)) {
            PlayerFragment.getPlayerAdapter(fragment).refreshItemView(PlayerFragment.getRefreshTarget(fragment));
        }
    }
}
