/*
 * Starts the render that PlayerEventListener has just made current, after a 200 ms pause, and
 * attaches the message's texture view first for audio and video. Unlike ChatMediaPlayer.play, it
 * looks the view up once without waiting for it to appear, so a missing view means the render
 * starts without one. Only the surface readiness is waited for.
 */
package com.nordafen.im;

import com.nordafen.im.chat.widget.MediaTextureView;

class DelayedPlayTask extends TaskRunner.NamedTask {

    final PlayerEventListener listener;
    final ChatMessage message;

    DelayedPlayTask(PlayerEventListener listener, String name, ChatMessage message) {
        super(name);
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void runTask() {
        try { Thread.sleep(200); } catch (InterruptedException e) {}

        if (listener.player.currentPlayer instanceof VideoRender) {
            MediaTextureView view = listener.player.textureProvider.findMediaView(message);
            if (view != null && ChatMediaPlayer.waitForSurface(view)) {
                view.initMediaPlay();
                ((VideoRender) listener.player.currentPlayer).setTextureView(view);
            }
        } else if (listener.player.currentPlayer instanceof AudioRender) {
            MediaTextureView view = listener.player.textureProvider.findMediaView(message);
            if (view != null && ChatMediaPlayer.waitForSurface(view)) {
                view.initMediaPlay();
                ((AudioRender) listener.player.currentPlayer).setTextureView(view);
            }
        }
        listener.player.currentPlayer.start();
    }
}
