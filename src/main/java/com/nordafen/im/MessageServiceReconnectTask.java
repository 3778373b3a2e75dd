/*
 * Voice message listener that calls stop3 on the service when a media message finishes. onFinish
 * requires a LongMsg, because the cast throws for any other type.
 */
package com.nordafen.im;

import com.nordafen.im.service.MessageService;

public class MessageServiceReconnectTask extends AbstractVoiceMessageListener {
    final MessageService service;

    public MessageServiceReconnectTask(MessageService service) {
        this.service = service;
    }

    @Override
    public void onFinish(BaseMsg msg) {
        onMediaFinish((LongMsg) msg);
    }

    @Override
    public void onMediaFinish(LongMsg msg) {
        this.service.stop3();
    }
}
