/*
 * Same adapter shape for ChatMessage: MessageListener2 callbacks are cast and forwarded to empty
 * onMedia hooks that subclasses override selectively.
 */
package com.nordafen.im;

public abstract class AbstractMessageListener implements MessageListener2 {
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
    public boolean filter(BaseMsg message) {
        // Accepts ChatMessage and its subclasses only; the casts in the callbacks above rely on
        // this check having passed before they are called.
        return message instanceof ChatMessage;
    }

    public void onMediaStart(ChatMessage message){}

    public void onMediaProgress(ChatMessage message, long current, long total){}

    public void onMediaError(ChatMessage message, int code, String message2){}

    public void onMediaFinish(ChatMessage message){}
}
