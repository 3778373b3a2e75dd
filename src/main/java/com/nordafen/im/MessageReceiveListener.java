/*
 * Listens for incoming media messages of the activity's current session and turns start, progress,
 * error and finish events into callback tasks on TaskRunner in SINGLE mode; those tasks then
 * update the player and chat fragments. The generic onStart and onFinish cast to ChatMessage and
 * reuse the media handlers, so both paths log and queue the same way.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

public class MessageReceiveListener extends AbstractMessageListener {

    final ChatActivity activity;

    public MessageReceiveListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(BaseMsg msg) {
        onMediaStart((ChatMessage) msg);
    }

    @Override
    public void onFinish(BaseMsg msg) {
        onMediaFinish((ChatMessage) msg);
    }

    @Override
    public boolean filter(BaseMsg msg) {
        // A message passes only if the base filter accepts it and its session id equals the
        // activity's, so events from other chats are ignored.
        return super.filter(msg) && ((ChatMessage) msg).getSessionId().equals(ChatActivity.getSessionId(activity));
    }

    @Override
    public void onMediaStart(final ChatMessage message) {
        Logger.info("UI.ChatActivity", message.getId() + " onReceiveStart()");
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new ReceiveStartCallback(this, message));
    }

    @Override
    public void onMediaProgress(final ChatMessage message, final long progress, final long total) {
        Logger.debug("UI.ChatActivity", message.getId() + " onReceiveProgress() " + progress + "/" + total);
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new ReceiveProgressCallback(this, message, progress, total));
    }

    @Override
    public void onMediaError(final ChatMessage message, int status, final String msg) {
        Logger.error("UI.ChatActivity", message.getId() + " onReceiveFailed() code=" + status + "; reason=" + msg);
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new ReceiveFailedCallback(this, message));
    }

    @Override
    public void onMediaFinish(final ChatMessage message) {
        Logger.info("UI.ChatActivity", message.getId() + " onReceiveSuccess() ");
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new ReceiveSuccessCallback(this, message));
    }

}
