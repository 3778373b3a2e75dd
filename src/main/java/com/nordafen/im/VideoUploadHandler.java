/*
 * Entry point for outgoing chat messages: filter queues each ChatMessage as a MessageProcessor on
 * a one-thread scheduled executor, so messages are prepared one at a time off the caller's thread.
 * The processor calls back into processVideo to convert videos into the videos directory and into
 * uploadMedia to start the S3 upload, whose UploadCallback later enqueues the message on the
 * sender.
 */
package com.nordafen.im;

import com.amazonaws.util.Md5Utils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoUploadHandler implements AttachMessageFilter {

    private MessageSender messageSink;
    private ScheduledExecutorService executor;

    public VideoUploadHandler(MessageSender sink) {
        messageSink = sink;
        executor = Executors.newScheduledThreadPool(1);
    }

    @Override
    public boolean filter(BaseMsg message, MessageAttachInfo options) {
        if (message instanceof ChatMessage) {
            scheduleMessage(messageSink, (ChatMessage) message, options);
        }
        // Returns true for every message, including ones that are not ChatMessage and so are not
        // scheduled.
        return true;
    }

    private void scheduleMessage(MessageSender sink, ChatMessage message,
            MessageAttachInfo options) {
        executor.schedule(new MessageProcessor(this, message, sink, options), 0L, TimeUnit.SECONDS);
    }

    int processVideo(ChatMessage message, int[] progressRange) {
        File originalVideo = new File(message.media.path);
        // The output name comes from the source file name plus its length, so the same file
        // converts to the same path. Any "=" padding becomes "v", and a "/" of the Base64
        // alphabet becomes "_", so the name stays in the videos directory.
        String namekey = Md5Utils.md5AsBase64(
                (originalVideo.getName() + originalVideo.length()).getBytes()).replace("=", "v").replace("/", "_");
        String processVideoPath = FileStores.getVideosDir().getPath() + File.separator + namekey
                + ".mp4";
        VideoConvertProgress listener2 = new VideoConvertProgress(this, progressRange, message);
        try {
            int[] fixSize = VideoConverter.convertVideo(message.media.path, processVideoPath,
                    listener2);
            // Width and height come from indexes 0 and 1 of the converter's result; the path then
            // points at the converted file so the upload uses it.
            message.media.width = fixSize[0];
            message.media.height = fixSize[1];
            message.media.path = processVideoPath;
            message.media.size = FileUtils.fileLength(processVideoPath);
            MessageCache.getInstance().saveMessage(message);
            LogUtils.d("Cloud.MSP", "processVideo: convert finish");
        } catch (Exception e) {
            Preconditions.reportError(e.getMessage());
        } finally {
            // Notifies the video is finished convert.
            TransferNotifier.getInstance().notifyProgress(message, progressRange[1], 100);
            // Returning from finally gives the caller the range's end whether or not conversion
            // succeeded, after listeners see progress jump to that value.
            return progressRange[1];
        }
    }

    void uploadMedia(MessageSender sink, ChatMessage message, int[] progressRange) {
        LogUtils.d("Cloud.MSP", "process: upload to s3 : " + message.media.getDisplayName());
        TransferInfo info = MessageUtils.buildUploadInfo(message);
        LogUtils.d("Cloud.MSP", "process: transferInfo=" + info.toString());
        UploadCallback uploadCallback = new UploadCallback(this, message, sink, progressRange);
        LogUtils.d("Cloud.MSP", "processUpload: start upload transinfo=" + info.toString());
        TransferManager.getInstance().upload(info, uploadCallback);
    }
}
