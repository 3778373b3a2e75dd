/*
 * Turns download events for one received media message into message updates and listener events.
 * Thumbnail and final file paths are written onto the message, saved to MessageCache and reflected
 * in the session text. Progress, errors and cancellation change the send status and go out through
 * ListenerDispatcher, and onCompleted ends with dispatchSent as the message's finish event.
 */
package com.nordafen.im;

import android.text.TextUtils;

class MediaDownloadCallback implements TransferListener {
    final ReceiveMessageHandler handler;
    final ChatMessage message;

    MediaDownloadCallback(ReceiveMessageHandler handler, ChatMessage msg) {
        this.handler = handler;
        message = msg;
    }

    @Override
    public void onThumbDone(TransferInfo fileInfo) {
        LogUtils.debug("Cloud.MRP", "onThumb: path=" + fileInfo.localThumb);
        message.media.thumbnail = fileInfo.localThumb;
        MessageCache.getInstance().saveMessage(message);
        SessionCache.getInstance().updateSessionText(message, message.media.thumbnail);
        ListenerDispatcher.getInstance().dispatchCompleted(message);
    }

    @Override
    public void onCompleted(TransferInfo fileInfo) {
        // set local file path on message media attribute
        message.media.path = fileInfo.localPath;
        // A video whose thumbnail file is missing gets a new one from
        // MessageUtils.createThumbnail; an empty result leaves the old thumbnail value in place.
        if (message.getType() == ChatMessage.MessageType.VIDEO && !FileUtils.isExistingFile(message.media.thumbnail)) {
            String thumb = MessageUtils.createThumbnail(message);
            if (!TextUtils.isEmpty(thumb)) {
                message.media.thumbnail = thumb;
                MessageCache.getInstance().saveMessage(message);
            }
        }
        SessionCache.getInstance().updateSessionText(message, message.media.path);
        MessageCache.getInstance().saveMessage(message);
        // FINISHED is set only after the local path has been saved, so a listener reacting to the
        // finish event finds the path on the message.
        MessageUtils.setStatus(message, ChatMessage.SendStatus.FINISHED);
        ListenerDispatcher.getInstance().dispatchSent(message);
    }

    @Override
    public void onProgress(TransferInfo fileInfo, long current) {
        LogUtils.debug("Cloud.MRP", "onProgress: download " + message.media.url + " current : " + current + "  total : " +
            fileInfo.bytesTotal);
        // Progress is scaled to 95 out of 100, so progress events stay at or below 95 while
        // current does not exceed total. For example, 500 of 1000 bytes gives (int)(0.5 * 95) =
        // 47.
        int percent = (int) ((float) current / fileInfo.bytesTotal * 95F);
        // set message status
        MessageUtils.setStatus(message, ChatMessage.SendStatus.PROCESSING);
        ListenerDispatcher.getInstance().dispatchProgress(message, percent, 100);
    }

    @Override
    public void onError(TransferInfo fileInfo, Exception ex) {
        LogUtils.debug("Cloud.MRP", "onError: download " + message.media.url + " failed; ex=" + ex.getLocalizedMessage());
        MessageUtils.setStatus(message, ChatMessage.SendStatus.FAILED);
        // Error code 1001 is shared with cancellation below, so listeners cannot tell the two
        // apart by code alone.
        ListenerDispatcher.getInstance().dispatchError(message, 1001, "download message media file error, e=" + ex.getMessage());
    }

    @Override
    public void onCanceled(TransferInfo fileInfo) {
        // A canceled download fails the message like an error, so it can be downloaded again.
        MessageUtils.setStatus(message, ChatMessage.SendStatus.FAILED);
        ListenerDispatcher.getInstance().dispatchError(message, 1001, "download message media file canceled");
    }
}
