/*
 * Shows the frame at a settled scroll position: execute asks the player for the item at the
 * message and progress and seeks to it, then callback switches the player view, puts a video frame
 * into the thumbnail and hides the message time.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.ImageView;

import com.nordafen.im.chat.PlayerFragment;

class FramePreviewTask extends TaskRunner.BackgroundTask {

    final PlayerProgressListener listener;
    final ChatMessage message;
    final float progress;

    private PlaybackItem frame;

    FramePreviewTask(PlayerProgressListener listener, ChatMessage message, float progress) {
        this.listener = listener;
        this.message = message;
        this.progress = progress;
    }

    @Override
    public void execute() {
        frame = PlayerFragment.getAudioPlayer(listener.fragment).playAt(message, progress);
        PlayerFragment.getAudioPlayer(listener.fragment).seek();
    }

    @Override
    public void callback(Exception exception) {
        PlayerFragment.switchPlayerView(listener.fragment, message);
        if (message.getType() == ChatMessage.MessageType.VIDEO) {
            ImageView scrollImage = PlayerFragment.getPlayerAdapter(listener.fragment).findThumbView(message);
            // For a video message frame is read without a check, so execute must have produced
            // one.
            scrollImage.setImageBitmap(frame.bitmap);
            scrollImage.setVisibility(View.VISIBLE);
        }
        PlayerFragment.hideMessageTime(listener.fragment);
    }

}
