/*
 * Listens for outgoing transfers in the current session and posts start, progress, error and
 * success as separate callback tasks on TaskRunner in SINGLE mode, where the player fragment
 * updates the message. onStart and onSuccess cast to ChatMessage and go through the media
 * handlers.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

public class MessageSendListener extends AbstractTransferListener {

    final ChatActivity activity;

    public MessageSendListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(BaseMsg msg) {
        onMediaStart((ChatMessage) msg);
    }

    @Override
    public void onSuccess(BaseMsg msg) {
        onMediaSuccess((ChatMessage) msg);
    }

    @Override
    public boolean filter(BaseMsg msg) {
        // An event passes only when the base filter accepts it and the message's session id
        // matches the activity's; the cast expects a ChatMessage.
        return super.filter(msg) && ((ChatMessage) msg).getSessionId().equals(ChatActivity.getSessionId(activity));
    }

    @Override
    public void onMediaStart(final ChatMessage message) {
        Logger.info("UI.ChatActivity", message.getId() + " onSendStart()");
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new SendStartCallback(this, message));
    }

    @Override
    public void onMediaProgress(final ChatMessage message, final long progress, final long total) {
        Logger.debug("UI.ChatActivity", message.getId() + " onSendProcess() " + progress + "/" + total);
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new SendProgressCallback(this, message, progress, total));
    }

    @Override
    public void onMediaError(final ChatMessage message, final int status, final String msg) {
        Logger.error("UI.ChatActivity", message.getId() + " onSendFailed() code=" + status + "; reason=" + msg);
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new SendFailedCallback(this, message));
    }

    @Override
    public void onMediaSuccess(final ChatMessage message) {
        Logger.info("UI.ChatActivity", message.getId() + " onSendSuccess()");
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new SendSuccessCallback(this, message));
    }
}
