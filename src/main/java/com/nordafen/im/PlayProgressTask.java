/*
 * Moves the seek position to follow playback progress.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

class PlayProgressTask extends TaskRunner.CallbackTask {

    final PlayerPlaybackListener listener;
    final float progress;
    final ChatMessage message;

    PlayProgressTask(PlayerPlaybackListener listener, float progress, ChatMessage message) {
        this.listener = listener;
        this.progress = progress;
        this.message = message;
    }

    @Override
    public void callback(Exception exception) {
        // Progress above 1 is capped at 1; updates arriving while the seek layout is busy are
        // dropped, not retried.
        float progressValue = (progress > 1) ? 1 : progress;
        if (!PlayerFragment.getSeekHelper(listener.fragment).isLayoutBusy()) {
            int groupIndex;
            if (message.getType() == ChatMessage.MessageType.VIDEO) {
                groupIndex = PlayerFragment.getSeekAdapter(listener.fragment).getGroupIndex(message);
                int childCount = PlayerFragment.getSeekAdapter(listener.fragment).getChildCount(groupIndex);
                // A video's progress picks a child item and a fraction within it: with 4 children
                // and 0.6, offset 2 and factor 2.4 - 2 = 0.4; at 1.0 the offset 4 equals the
                // count, so it becomes 3 with factor 1.
                int offset = (int) (childCount * progressValue);
                int adjustOffset = (offset == childCount) ? (offset - 1) : offset;
                float childFactor = (progressValue * childCount) - adjustOffset;
                PlayerFragment.getSeekHelper(listener.fragment).onItemScroll(
                        PlayerFragment.getSeekAdapter(listener.fragment).getMessage(groupIndex, adjustOffset),
                        childFactor);
            } else {
                PlayerFragment.getSeekHelper(listener.fragment).onItemScroll(message, progressValue);
            }
        }
    }

}
