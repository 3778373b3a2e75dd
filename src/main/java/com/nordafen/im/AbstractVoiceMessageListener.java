/*
 * Typed adapter for LongMsg: filter admits only LongMsg instances, and each MessageListener2
 * callback casts its message and forwards to an onMedia hook that does nothing unless a subclass
 * overrides it.
 */
package com.nordafen.im;

public abstract class AbstractVoiceMessageListener implements MessageListener2 {

    @Override
    public boolean filter(BaseMsg message) {
        return message instanceof LongMsg;
    }

    @Override
    public void onError(BaseMsg message, int code, String message2) {
        // Called for a non-LongMsg without a filter check, this cast throws ClassCastException.
        onMediaError((LongMsg) message, code, message2);
    }

    @Override
    public void onProgress(BaseMsg message, long current, long total) {
        onMediaProgress((LongMsg) message, current, total);
    }

    @Override
    public void onStart(BaseMsg message) {
        onMediaStart((LongMsg) message);
    }

    @Override
    public void onFinish(BaseMsg message) {
        onMediaFinish((LongMsg) message);
    }
    public void onMediaStart(LongMsg message){}

    public void onMediaProgress(LongMsg message, long current, long total){}

    public void onMediaError(LongMsg message, int code, String message2){}

    public void onMediaFinish(LongMsg message){}
}
