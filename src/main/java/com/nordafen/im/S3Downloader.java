/*
 * Downloads an object, and first its thumbnail when there is one, from the bucket and region named
 * in a TransferInfo. Each is written to the local path already set on the info. The client comes
 * from S3ClientHelper for that region, and each object name is the constructor's prefix plus the
 * info's key. Progress, completion and cancellation reach the TransferListener through
 * DownloadProgressListener. Errors go to onError, and throughput or failure goes to
 * ToastUtils.reportDownload.
 */
package com.nordafen.im;

import android.text.TextUtils;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class S3Downloader {
    /**
     * Prepended to thumbKey and key to form the object names in the bucket.
     */
    private String keyPrefix;

    public S3Downloader(String keyPrefix) {
        ArgChecker.checkNotNull(keyPrefix);
        this.keyPrefix = keyPrefix;
    }

    /**
     * Runs the whole transfer on the calling thread. A thumbnail failure is only logged, while a
     * failure getting the client or the main object reaches onError.
     */
    public void download(TransferInfo info, TransferListener listener) {
        Regions region = Regions.fromName(info.fileStoreInfo.s3FileStoreInfo.region);
        String bucket = info.fileStoreInfo.s3FileStoreInfo.bucket;
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        try {
            AmazonS3 s3 = S3ClientHelper.getClient(region);
            // The thumbnail is fetched only when a thumb key is given and no file exists yet at
            // localThumb, so a repeated call does not fetch it again.
            if (!TextUtils.isEmpty(info.thumbKey) && !FileUtils.isExistingFile(info.localThumb)) {
                String key = keyPrefix + info.thumbKey;
                try {
                    S3Object obj = s3.getObject(new GetObjectRequest(bucket, key));
                    writeStreamToFile(obj.getObjectContent(), info.localThumb);
                    if (listener != null) {
                        listener.onThumbDone(info);
                    }
                } catch (Exception e) {
                    // The main download still goes ahead after a thumbnail failure.
                    ImLogger.e("IMK.S3Downloader", "download thumb failed => " + e.getMessage());
                }
            }
            // A thumbnail-only transfer ends here with onError, even after its thumbnail has been
            // saved and onThumbDone has been called.
            if (TextUtils.isEmpty(info.key)) {
                if (listener != null) {
                    listener.onError(info, new Exception("unvalid key, abort download"));
                }
                return;
            }

            String key = keyPrefix + info.key;
            GetObjectRequest request = new GetObjectRequest(bucket, key);
            request.withGeneralProgressListener(new DownloadProgressListener(info, listener));
            S3Object obj = s3.getObject(request);
            // Taken from Content-Length before writeStreamToFile reads the body, so it is already
            // set while byte progress arrives.
            info.bytesTotal = obj.getObjectMetadata().getContentLength();
            writeStreamToFile(obj.getObjectContent(), info.localPath);
            // elapsed() divided by a million gives the time, and the rate is bytes per that unit.
            // For example, 2,000,000 bytes with time 4 reports 500,000, with a size of 2000. The
            // time also covers any thumbnail fetch made first.
            float time = stopwatch.elapsed() / 1000F / 1000F;
            long fileSize = FileUtils.fileLength(info.localPath);
            ToastUtils.reportDownload(fileSize / time, true, NetworkUtils.getNetworkName(), info.fileType, "succ", (fileSize / 1000F));
        } catch (Exception e) {
            // A failure reports -1 for both rate and size.
            ToastUtils.reportDownload(-1, false, NetworkUtils.getNetworkName(), info.fileType, e != null ? e.getMessage() : "UNKNOW ERROR", -1F);
            if (listener != null) {
                listener.onError(info, e);
            }
        }
    }

    /**
     * Creates or truncates the file, then copies in 16 KB blocks. Both streams are closed even
     * when a read or write throws.
     */
    private void writeStreamToFile(InputStream in, String file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[16384];
            int count;
            while ((count = in.read(buf)) > 0) {
                out.write(buf, 0, count);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Turns SDK progress events for one request into TransferListener calls and keeps a running
     * byte count.
     */
    static class DownloadProgressListener implements ProgressListener {
        TransferInfo info;
        TransferListener listener;
        long bytesDone = 0L;

        DownloadProgressListener(TransferInfo info, TransferListener listener) {
            this.info = info;
            this.listener = listener;
        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {
            // The codes are the AWS ProgressEvent constants; 0 is a byte-count event.
            switch (progressEvent.getEventCode()) {
                case 0:
                    // Byte events carry the bytes moved since the previous event, so they are
                    // summed. For example, events of 16384 and 8192 give onProgress 16384, then
                    // 24576.
                    bytesDone += progressEvent.getBytesTransferred();
                    if (listener != null) {
                        listener.onProgress(info, bytesDone);
                    }
                    break;
                // Preparing, start, reset and failure set the count back to zero, so a restarted
                // read counts from the beginning.
                case ProgressEvent.PREPARING_EVENT_CODE:
                case ProgressEvent.STARTED_EVENT_CODE:
                case ProgressEvent.RESET_EVENT_CODE:
                // getObject throws after a failure, and download() reports that exception.
                case ProgressEvent.FAILED_EVENT_CODE:
                    bytesDone = 0L;
                    break;
                // Completion also zeroes the count before onCompleted.
                case ProgressEvent.COMPLETED_EVENT_CODE:
                    bytesDone = 0L;
                    if (listener != null) {
                        listener.onCompleted(info);
                    }
                    break;
                // Cancellation keeps the count and only notifies.
                case ProgressEvent.CANCELED_EVENT_CODE:
                    if (listener != null) {
                        listener.onCanceled(info);
                    }
                    break;
                default:
                    // Any other event code is only logged.
                    ImLogger.d("IMK.S3Downloader", "progressChanged: eventCode=" + progressEvent.getEventCode());
            }
        }
    }
}
