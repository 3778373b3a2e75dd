/*
 * Runs on the given Looper's thread and turns a message whose what code is 1 into a call to the
 * owner's onDelayed; any other code goes to the base Handler.
 */
package com.nordafen.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DelayedMessageHandler extends Handler {

    final MessageOwner owner;

    DelayedMessageHandler(MessageOwner messageOwner, Looper looper){
        super(looper);
        owner = messageOwner;
    }

    @Override
    public void handleMessage(Message msg){
        switch(msg.what){
            case 1:
                owner.onDelayed();
                break;
            default:
                super.handleMessage(msg);
        }

    }
}
