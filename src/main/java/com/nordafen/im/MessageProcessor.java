/*
 * Runs one outgoing chat message through preparation on the handler's executor thread. Text goes
 * straight to the sender queue with status WAIT; media messages are checked for a local file,
 * marked PREPARE, optionally converted and thumbnailed if they are videos, and then handed to the
 * handler for upload, whose callback enqueues them once the upload completes.
 */
package com.nordafen.im;

import java.io.File;

class MessageProcessor implements Runnable {
    final ChatMessage message;
    final MessageSender sink;
    final MessageAttachInfo options;
    final VideoUploadHandler handler;

    MessageProcessor(VideoUploadHandler handler, ChatMessage message, MessageSender sink,
            MessageAttachInfo options) {
        this.handler = handler;
        this.message = message;
        this.sink = sink;
        this.options = options;
    }

    @Override
    public void run() {
        LogUtils.d("Cloud.MSP", "process: message= " + message.getId());
        SessionCache.getInstance().updateMessage(message);

        // Text messages are sent directly without uploading.
        if (message.getType() == ChatMessage.MessageType.TEXT) {
            LogUtils.d("Cloud.MSP", "process: execute text msg");
            message.status = ChatMessage.SendStatus.WAIT;
            MessageCache.getInstance().saveMessage(message);
            sink.enqueue(message);
            return;
        }

        LogUtils.d("Cloud.MSP", "process: execute media msg media="
                + (message.media == null ? null : message.media.getDisplayName()));
        // A missing media record or file fails the message with code 2001 before anything is
        // uploaded; notifyError also marks the conversation as failed.
        if (message.media == null || !new File(message.media.path).exists()) {
            MessageUtils.setStatus(message, ChatMessage.SendStatus.FAILED);
            TransferNotifier.getInstance().notifyError(message, 2001, "media file unexists");
            return;
        }

        MessageUtils.setStatus(message, ChatMessage.SendStatus.PREPARE);

        // Start of the upload's progress range: 0 without conversion, or 50 as returned by
        // processVideo, so conversion fills 0 to 50 and upload fills the rest up to 99 on a 100
        // scale.
        int progress = 0;
        if (message.getType() == ChatMessage.MessageType.VIDEO) {
            // Convert the video format if needed.
            boolean convert = options != null && "true".equals(
                    options.getAttachInfo(MessageAttachInfo.VIDEO_NEED_CONVERT));
            if (convert && VideoConverter.needsConversion(message.media.path)) {
                progress = handler.processVideo(message, new int[] { 0, 50 });
            }
        }

        // Creates thumbnail.
        if (message.getType() == ChatMessage.MessageType.VIDEO) {
            String thumbPath = MessageUtils.createThumbnail(message);
            message.media.thumbnail = thumbPath;
        }

        handler.uploadMedia(sink, message, new int[] { progress, 99 });
    }
}
