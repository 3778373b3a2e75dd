/*
 * Restarts the fragment's 3 second timeout on each finished message, unless the pipe is already in
 * state 3. Each finish postpones the timeout, so it fires only after 3 seconds pass with no
 * finished message.
 */
package com.nordafen.im;

class PipeEventListener extends AbstractMessageListener {
    final MainFragment fragment;

    PipeEventListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(BaseMsg msg) {
        // Expects every finished message to be a ChatMessage; any other BaseMsg would throw
        // ClassCastException here.
        onMediaFinish((ChatMessage) msg);
    }

    @Override
    public void onMediaFinish(ChatMessage message) {
        if (fragment.pipeState != 3) {
            fragment.handler.removeMessages(0x1000);
            fragment.handler.sendEmptyMessageDelayed(0x1000, 3000);
        }
    }
}
