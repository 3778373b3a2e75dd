/*
 * Shows a preview while the seek strip scrolls: execute fetches a frame only for a video message
 * in the seek adapter's expanded group, and callback switches the player view, puts any frame into
 * the thumbnail and shows the message time.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.ImageView;

import com.nordafen.im.chat.PlayerFragment;

class VideoFrameScrollTask extends TaskRunner.BackgroundTask {

    final PlayerProgressListener listener;
    final ChatMessage message;
    final float progress;

    private PlaybackItem frame;

    VideoFrameScrollTask(PlayerProgressListener listener, ChatMessage message, float progress) {
        this.listener = listener;
        this.message = message;
        this.progress = progress;
    }

    @Override
    public void execute() {
        int groupIndex = PlayerFragment.getSeekAdapter(listener.fragment).getGroupIndex(message);
        // expandedPosition below 0 means no group is expanded, so nothing is fetched; for a
        // message outside the expanded group frame stays null and callback leaves the thumbnail as
        // it was.
        boolean selected = PlayerFragment.getSeekAdapter(listener.fragment).expandedPosition >= 0
                && groupIndex == PlayerFragment.getSeekAdapter(listener.fragment).expandedPosition;
        if (selected && message.getType() == ChatMessage.MessageType.VIDEO) {
            frame = PlayerFragment.getAudioPlayer(listener.fragment).playAt(message, progress);
            if (message.getType() == ChatMessage.MessageType.TEXT && groupIndex > 0) {
                frame = PlayerFragment.getAudioPlayer(listener.fragment).getFrame(
                        PlayerFragment.getSeekAdapter(listener.fragment).getGroupMessage(groupIndex - 1));
            }
        }
    }

    @Override
    public void callback(Exception exception) {
        PlayerFragment.switchPlayerView(listener.fragment, message);
        if (message.getType() == ChatMessage.MessageType.VIDEO && frame != null) {
            ImageView scrollImage = PlayerFragment.getPlayerAdapter(listener.fragment).findThumbView(message);
            scrollImage.setImageBitmap(frame.bitmap);
            scrollImage.setVisibility(View.VISIBLE);
        }
        // The time is shown while scrolling, where the settled FramePreviewTask hides it.
        PlayerFragment.showMessageTime(listener.fragment);
    }

}
