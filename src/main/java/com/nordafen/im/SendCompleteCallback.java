/*
 * Continues processMessage after a group, contact or user fetch. The result is ignored, the
 * session's last message is updated, a notification may be shown, and the deferred step runs.
 */
package com.nordafen.im;

class SendCompleteCallback implements GroupApi.ResultCallback {
    final ReceiveMessageHandler handler;
    final ChatMessage message;
    final Runnable completion;

    SendCompleteCallback(ReceiveMessageHandler handler, ChatMessage msg, Runnable run) {
        this.handler = handler;
        this.message = msg;
        completion = run;
    }

    @Override
    public void onResult(Object result) {
        // update session last message
        SessionCache.getInstance().updateLastMessage(message);
        handler.notifyNewMessage(message);
        if (completion != null) {
            completion.run();
        }
    }

}
