/*
 * Bridges media player callbacks to the player screen. Each message event is logged and turned
 * into a task submitted to TaskRunner in SINGLE mode: changed becomes a prepare task, started a
 * start task, paused a stop task, progress a progress task, switched a failure task and finished a
 * ChatSwitchTask. Frames are the one event handled in place.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class PlayerPlaybackListener implements ChatMediaPlayer.PlayerCallback {

    final PlayerFragment fragment;

    public PlayerPlaybackListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFrame(PlaybackItem frame) {
        // Frames are dropped until the pager and its adapter exist; only audio frames are drawn,
        // into the media view of the pager's current page rather than one looked up by message.
        if (frame != null && PlayerFragment.getPlayerPager(fragment) != null
                && PlayerFragment.getPlayerAdapter(fragment) != null) {
            if (frame.type == ChatMessage.MessageType.AUDIO) {
                int index = PlayerFragment.getPlayerPager(fragment).getCurrentItem();
                PlayerFragment.getPlayerAdapter(fragment).getMediaView(index).showFrame(frame);
            }
        }
    }

    @Override
    public void onMessageChanged(ChatMessage message) {
        AppLog.i("UI.PlayerFragment", message.getId() + " onPlayPrepare()");
        TaskRunner.submit(TaskRunner.Mode.SINGLE, new PlayPrepareTask(this, message));
    }

    @Override
    public void onPlayStarted(ChatMessage message) {
        AppLog.i("UI.PlayerFragment", message.getId() + " onPlayStart()");
        TaskRunner.submit(TaskRunner.Mode.SINGLE, new PlayStartTask(this, message));
    }

    @Override
    public void onPlayPaused(ChatMessage message) {
        TaskRunner.submit(TaskRunner.Mode.SINGLE, new PlayStopTask(this));
    }

    @Override
    public void onProgress(ChatMessage message, float progress) {
        AppLog.d("UI.PlayerFragment", message.getId() + " onPlayProgress() " + progress);
        TaskRunner.submit(TaskRunner.Mode.SINGLE, new PlayProgressTask(this, progress, message));
    }

    @Override
    public void onMessageSwitched(ChatMessage message) {
        AppLog.e("UI.PlayerFragment", message.getId() + " onPlayFailure()");
        TaskRunner.submit(TaskRunner.Mode.SINGLE, new PlayFailureTask(this, message));
    }

    @Override
    public void onMessageFinished(ChatMessage message) {
        AppLog.i("UI.PlayerFragment", message.getId() + " onPlayComplete()");
        TaskRunner.submit(TaskRunner.Mode.SINGLE, new ChatSwitchTask(this, message));
    }

}
