/*
 * Starts a received media message's download once ReceiveMessageHandler has finished its session
 * and sender bookkeeping.
 */
package com.nordafen.im;

class PrepareCallback implements Runnable {
    final ReceiveMessageHandler handler;
    final MessageAttachInfo callback;
    final ChatMessage message;

    PrepareCallback(ReceiveMessageHandler handler, MessageAttachInfo callback, ChatMessage ori) {
        this.handler = handler;
        this.callback = callback;
        this.message = ori;
    }

    @Override
    public void run() {
        boolean forceDownload = false;
        if (callback != null) {
            // Only the exact string "true" forces the download; a null callback or any other value
            // leaves the user's auto-download settings in charge.
            forceDownload = "true".equals(callback.getAttachInfo(MessageAttachInfo.FORCE_DOWNLOAD));
        }
        handler.downloadMedia(message, forceDownload);
    }
}
