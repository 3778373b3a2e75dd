/*
 * Handles the message service's delayed work. Code 1004 closes the websocket through autoCloseWs,
 * and every other code makes MessageSender fail all pending sends.
 */
package com.nordafen.im;

import android.os.Handler;
import android.os.Message;

import com.nordafen.im.service.MessageService;

public class MessageServiceHandler extends Handler {
    final MessageService service;

    public MessageServiceHandler(MessageService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.d("Cloud.MessageService", "handleMessage: msg what=" + msg.what);
        // 1004：到时关闭websocket
        if (msg.what == 1004)
            service.autoCloseWs();
        else
            MessageSender.getInstance().failAllPending();
    }
}
