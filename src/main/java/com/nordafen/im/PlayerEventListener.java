/*
 * Turns render events into ChatMediaPlayer state and PlayerCallback calls. A start sets playing,
 * schedules the thumbnail hide and takes the wake lock; a pause clears playing; progress is
 * forwarded only for the current render. When a render finishes, the player either stops or moves
 * currentPlayer to the next render. It then starts that render through DelayedPlayTask if the
 * message's status is FINISHED, and otherwise halts there.
 */
package com.nordafen.im;

import com.nordafen.im.chat.widget.MediaTextureView;

class PlayerEventListener implements MessageRender.RenderListener {

    final ChatMediaPlayer player;

    PlayerEventListener(ChatMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onRenderStarted(MessageRender renderer) {
        player.playing = true;
        final ChatMessage message = renderer.getMessage();

        TaskRunner.schedule(new HideVideoViewTask(this, message), 0, 50);
        player.playerListener.onPlayStarted(renderer.getMessage());
        if (!player.wakeLock.isHeld()) {
            player.wakeLock.acquire();
        }
    }

    @Override
    public void onRenderPaused(MessageRender renderer) {
        player.playing = false;
        player.playerListener.onPlayPaused(renderer.getMessage());
    }

    @Override
    public void onRenderProgress(MessageRender renderer, float progress) {
        // Progress events from renders that are no longer current are dropped.
        if (player.currentPlayer.equals(renderer)) {
            player.playerListener.onProgress(player.currentPlayer.getMessage(), progress);
        }
    }

    @Override
    public void onRenderFinished(MessageRender renderer, MessageRender nextRenderer) {
        player.currentPlayer.reset();

        if (nextRenderer==null) {
            if (player.wakeLock.isHeld()) {
                player.wakeLock.release();
            }
            player.playing = false;
            player.playerListener.onMessageFinished(renderer.getMessage());
        } else {
            player.playerListener.onMessageFinished(renderer.getMessage());

                    // The texture view is detached from the render that just finished before
                    // currentPlayer moves to the next one.
                    if (player.currentPlayer instanceof VideoRender) {
                        ((VideoRender) player.currentPlayer).setTextureView((MediaTextureView) null);
                    } else if (player.currentPlayer instanceof AudioRender) {
                        ((AudioRender) player.currentPlayer).setTextureView((MediaTextureView) null);
                    }
                    player.currentPlayer = nextRenderer;
                    final ChatMessage message = nextRenderer.getMessage();
                    player.playerListener.onMessageChanged(message);
                    player.playerListener.onFrame(player.currentPlayer.getFirstFrame());

                    // Any status other than FINISHED stops playback at the next message: the wake
                    // lock is released, playing is cleared and onMessageSwitched reports the new
                    // message.
                    if (message.status.equals(ChatMessage.SendStatus.FINISHED)) {
                        TaskRunner.executeNamed(new DelayedPlayTask(this, "", message));
                    } else {

                        if (player.wakeLock.isHeld()) {
                            player.wakeLock.release();
                        }
                        player.playing = false;

                        player.playerListener.onMessageSwitched(message);
                    }
        }
    }

    @Override
    public void onFrameUpdated(PlaybackItem item) {
        player.playerListener.onFrame(item);
    }

    @Override
    public void onRenderSeeked(MessageRender renderer) {
        AppLog.debug("UI.ChatMediaPlayer", "onSeekComplete()");
    }
}
