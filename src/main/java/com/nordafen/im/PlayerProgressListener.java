/*
 * Turns seek-strip scroll events into player tasks: moving submits a VideoFrameScrollTask and
 * settling a FramePreviewTask, both skipped while there is no player.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class PlayerProgressListener implements MediaSlideHelper.ScrollCallback {

    final PlayerFragment fragment;

    public PlayerProgressListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemScroll(ChatMessage selected, float progress) {
        if (PlayerFragment.getAudioPlayer(fragment) != null && selected != null) {
            // A non-video message is sent only when it differs from the pending one, while a video
            // is sent on every scroll since its frame follows the progress; pending is updated
            // before submitting.
            if (selected != PlayerFragment.getPendingMessage(fragment) || selected.getType() == ChatMessage.MessageType.VIDEO) {
                PlayerFragment.setPendingMessage(fragment, selected);
                TaskRunner.submit(TaskRunner.Mode.SINGLE, new VideoFrameScrollTask(this, selected, progress));
            }
        }
    }

    @Override
    public void onScrollSettled(ChatMessage selected, float progress) {
        if (PlayerFragment.getAudioPlayer(fragment) != null) {
            TaskRunner.submit(TaskRunner.Mode.SINGLE, new FramePreviewTask(this, selected, progress));
        }
    }

}
