/*
 * Typed adapter over TransferListener2 for ChatMessage, adding a success hook to the start,
 * progress, finish and error hooks. TransferNotifier calls filter before every callback, so these
 * casts only see ChatMessage instances; its notifyTaskCompleted reaches onMediaStart,
 * notifyTaskPrepared reaches onMediaFinish and notifyTaskWaiting reaches onMediaSuccess.
 */
package com.nordafen.im;

public abstract class AbstractTransferListener implements TransferListener2 {
    @Override
    public void onError(BaseMsg message, int code, String message2) {
        onMediaError((ChatMessage) message, code, message2);
    }

    @Override
    public void onProgress(BaseMsg message, long current, long total) {
        onMediaProgress((ChatMessage) message, current, total);
    }

    @Override
    public void onStart(BaseMsg message) {
        onMediaStart((ChatMessage) message);
    }

    @Override
    public void onFinish(BaseMsg message) {
        onMediaFinish((ChatMessage) message);
    }

    @Override
    public void onSuccess(BaseMsg message) {
        onMediaSuccess((ChatMessage) message);
    }

    @Override
    public boolean filter(BaseMsg message) {
        return message instanceof ChatMessage;
    }

    public void onMediaStart(ChatMessage message){}

    public void onMediaProgress(ChatMessage message1, long current, long total){}

    public void onMediaFinish(ChatMessage message1){}

    public void onMediaError(ChatMessage message1, int code, String message){}

    public void onMediaSuccess(ChatMessage message1){}
}
