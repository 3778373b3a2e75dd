/*
 * Hides a message's thumbnail view after its render has started; INVISIBLE keeps the thumbnail's
 * space in the layout. A missing view is ignored.
 */
package com.nordafen.im;

import android.view.View;

class HideVideoViewTask extends TaskRunner.CallbackTask {

    final PlayerEventListener listener;
    final ChatMessage message;

    HideVideoViewTask(PlayerEventListener listener, ChatMessage message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void callback(Exception ex) {
        View view = listener.player.textureProvider.findThumbView(message);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
