/*
 * Plays the message of a newly selected pager page from its start: execute asks the player for the
 * item at progress 0 and seeks, and callback switches the player view and shows any video frame it
 * got as the thumbnail.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.ImageView;

import com.nordafen.im.chat.PlayerFragment;

class PageSelectedTask extends TaskRunner.BackgroundTask {

    final PlayerPageChangeListener listener;
    final int position;

    private PlaybackItem frame;

    PageSelectedTask(PlayerPageChangeListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void execute() {
        ChatMessage selected = PlayerFragment.getSeekAdapter(listener.fragment).getGroupMessage(position);
        frame = PlayerFragment.getAudioPlayer(listener.fragment).playAt(selected, 0f);
        PlayerFragment.getAudioPlayer(listener.fragment).seek();
    }

    @Override
    public void callback(Exception exception) {
        // The group message is looked up again by position rather than kept from execute, so it
        // reflects the adapter at callback time.
        ChatMessage selected = PlayerFragment.getSeekAdapter(listener.fragment).getGroupMessage(position);
        PlayerFragment.switchPlayerView(listener.fragment, selected);
        if (selected.getType() == ChatMessage.MessageType.VIDEO && frame != null) {
            ImageView scrollImage = PlayerFragment.getPlayerAdapter(listener.fragment).findThumbView(selected);
            scrollImage.setImageBitmap(frame.bitmap);
            scrollImage.setVisibility(View.VISIBLE);
        }
    }

}
