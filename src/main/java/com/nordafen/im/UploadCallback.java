/*
 * Receives uploader events for one chat message and turns them into message updates and
 * TransferNotifier events. A finished thumbnail records its key and storage info; completion
 * records the file key, sets WAIT and only then hands the message to the sender; errors and
 * cancellation mark it FAILED and report code 2001.
 */
package com.nordafen.im;

class UploadCallback implements TransferListener {
    final ChatMessage message;
    final VideoUploadHandler handler;
    final int[] progressRange;
    final MessageSender sink;
    UploadCallback(VideoUploadHandler handler, ChatMessage message, MessageSender sink, int [] progressRange) {
        this.handler = handler;
        this.message = message;
        this.sink = sink;
        this.progressRange = progressRange;
    }

    @Override
    public void onThumbDone(TransferInfo info) {
        LogUtils.d("Cloud.MSP", "onThumb: path=" + info.thumbKey);
        // Storage info is built here and built again in onCompleted.
        message.media.thumb = info.thumbKey;
        message.media.store = MessageUtils.buildStorageInfo(info);
    }

    @Override
    public void onCompleted(TransferInfo info) {
        LogUtils.d("Cloud.MSP", "onCompleted: info=" + info.toString());
        message.media.url = info.key;
        message.media.store = MessageUtils.buildStorageInfo(info);
        MessageUtils.setStatus(message, ChatMessage.SendStatus.WAIT);
        // Notify upload task prepared.
        TransferNotifier.getInstance().notifyTaskPrepared(message);
        // Queued for sending only now, so the sender's status is not overwritten with WAIT.
        sink.enqueue(message);
    }

    @Override
    public void onProgress(TransferInfo info, long bytesCurrent) {
        LogUtils.d("Cloud.MSP", "onProgress: bytesCurrent=" + bytesCurrent + "; bytesTotal=" + info.bytesTotal);
        float ratio = (float) bytesCurrent / (float) info.bytesTotal;
        // Maps byte progress into the assigned part of the 100 scale: with range [50, 99], 500 of
        // 1000 bytes gives 0.5 × 49 + 50 = 74.5, truncated to 74.
        long progress = (long) (ratio * (progressRange[1] - progressRange[0]) + progressRange[0]);
        TransferNotifier.getInstance().notifyProgress(message, progress, 100);
    }

    @Override
    public void onError(TransferInfo info, Exception ex) {
        // The exception message is reported before the status change, and notifyError then shows a
        // toast and marks the conversation failed.
        Preconditions.reportError(ex.getMessage());
        MessageUtils.setStatus(message, ChatMessage.SendStatus.FAILED);
        TransferNotifier.getInstance().notifyError(message, 2001, "media file upload failed");
    }

    @Override
    public void onCanceled(TransferInfo info) {
        // Cancellation is treated as a failure with the same code 2001.
        MessageUtils.setStatus(message, ChatMessage.SendStatus.FAILED);
        TransferNotifier.getInstance().notifyError(message, 2001, "media file upload canceled");
    }
}
