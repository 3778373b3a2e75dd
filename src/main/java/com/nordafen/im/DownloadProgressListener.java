/*
 * Mirrors each animated integer value as the download progress of one message in the player
 * adapter. When the value equals the target position and the message's status is already FINISHED,
 * the item is forced to 100 and completed: it is prepared, refreshed, marked finished and reported
 * as ready. An unplayed message also triggers auto-play.
 */
package com.nordafen.im;

import android.animation.ValueAnimator;

import com.nordafen.im.chat.PlayerFragment;

public class DownloadProgressListener implements ValueAnimator.AnimatorUpdateListener {

    final PlayerFragment fragment;
    final ChatMessage message;
    /**
     * The animated value at which completion is checked.
     */
    final int position;

    public DownloadProgressListener(PlayerFragment fragment, ChatMessage message, int position) {
        this.fragment = fragment;
        this.message = message;
        this.position = position;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator task) {
        int value = (Integer) task.getAnimatedValue();
        PlayerFragment.getPlayerAdapter(fragment).setProgress(message, value);
        // The check uses exact equality. For example, with a position of 80, completion runs only
        // on the update whose value is 80, and only if the status is FINISHED by then.
        if (message.status.equals(ChatMessage.SendStatus.FINISHED) && position == value) {
            PlayerFragment.getPlayerAdapter(fragment).setProgress(message, 100);
            fragment.prepareMessage(message);
            PlayerFragment.getPlayerAdapter(fragment).refreshItemView(message);
            PlayerFragment.getPlayerAdapter(fragment).finishDownload(message);
            PlayerFragment.onMessageReady(fragment, message);
            if (!message.isPlayed()) {
                PlayerFragment.checkAutoPlay(fragment);
            }
        }
    }
}
