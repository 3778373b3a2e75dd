/*
 * Adapts the generic MessageListener2 callbacks to typed hooks for F2FGroupMembersMsg: each
 * callback casts its BaseMsg and forwards to the matching onMedia method, whose default body does
 * nothing, so subclasses override only the events they need.
 */
package com.nordafen.im;

public abstract class AbstractChatMessageListener implements MessageListener2 {
    @Override
    public void onError(BaseMsg message, int code, String message2) {
        // The cast assumes filter was checked first; any other message type reaching this callback
        // throws ClassCastException.
        onMediaError((F2FGroupMembersMsg) message, code, message2);
    }

    @Override
    public void onProgress(BaseMsg message, long current, long total) {
        onMediaProgress((F2FGroupMembersMsg) message, current, total);
    }

    @Override
    public void onStart(BaseMsg message) {
        onMediaStart((F2FGroupMembersMsg) message);
    }

    @Override
    public void onFinish(BaseMsg message) {
        onMediaFinish((F2FGroupMembersMsg) message);
    }

    @Override
    public boolean filter(BaseMsg message) {
        return message instanceof F2FGroupMembersMsg;
    }

    public void onMediaStart(F2FGroupMembersMsg message){}

    public void onMediaProgress(F2FGroupMembersMsg message, long current, long total){}

    public void onMediaError(F2FGroupMembersMsg message, int code, String message2){}

    public void onMediaFinish(F2FGroupMembersMsg message){}
}
