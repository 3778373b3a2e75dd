/*
 * In the background, positions the audio player on a message at the given volume and then starts
 * playback. A video message is swapped for the message the fragment returns as next. The callback
 * refreshes the fragment's refresh target item only when the fragment reports that a refresh is
 * needed.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class PlayMessageStartTask extends TaskRunner.BackgroundTask {

    final PlayerFragment fragment;
    final ChatMessage message;
    final float volume;

    public PlayMessageStartTask(PlayerFragment fragment, ChatMessage message, float volume) {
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
        PlayerFragment.getAudioPlayer(fragment).playAt(play, volume);
        // Unlike PlayMessageTask, playback starts immediately after positioning.
        PlayerFragment.getAudioPlayer(fragment).play();
    }

    @Override
    public void callback(Exception e) {
        if (PlayerFragment.needsRefresh(fragment)) {
            PlayerFragment.getPlayerAdapter(fragment).refreshItemView(PlayerFragment.getRefreshTarget(fragment));
        }
    }
}
