/*
 * MessageSender calls this when all sends have finished. If the service still has a background
 * close deadline in the future, it re-posts the close message (code 1004) at that same time. It
 * also hands the sender the service's current pipe client.
 */
package com.nordafen.im;

import android.os.SystemClock;

import com.nordafen.im.service.MessageService;

public class MessageSendListener2 implements MessageSender.SendFinishedListener {
    final MessageService service;

    public MessageSendListener2(MessageService service) {
        this.service = service;
    }

    @Override
    public void onAllSendFinished() {
        LogUtil.d("Cloud.MessageService", "onMessageSendFinished() current time=" + SystemClock.uptimeMillis());
        // A deadline below 1 (the -1 set on foreground) or one already in the past skips
        // rescheduling. Removing first keeps a single queued close message.
        if ((service.getAutoCloseTime() >= 1L) && (service.getAutoCloseTime() > SystemClock.uptimeMillis())) {
            service.getHandler().removeMessages(1004);
            service.getHandler().sendEmptyMessageAtTime(1004, service.getAutoCloseTime());
            LogUtil.d("Cloud.MessageService", "onMessageSendFinished: subscrive close websocket at=" + service.getAutoCloseTime());
        }
    }

    @Override
    public PipeWebSocketClient getWsClient() {
        return service.getPipeClient();
    }
}
