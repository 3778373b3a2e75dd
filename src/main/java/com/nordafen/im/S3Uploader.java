/*
 * Uploads a local file to the bucket and region named in a TransferInfo, and first its thumbnail
 * when that exists locally and has no key yet. Each object gets a new key made of the user id, a
 * slash, a UUID without dashes and the file's extension. The key is written back into
 * info.thumbKey or info.key, and the stored name is the constructor's prefix plus that key.
 * UploadProgressListener forwards progress the same way the downloader's listener does, and
 * throughput goes to ToastUtils.reportUpload.
 */
package com.nordafen.im;

import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.util.UUID;

public class S3Uploader {
    private String keyPrefix;

    public S3Uploader(String keyPrefix) {
        ArgChecker.checkNotNull(keyPrefix);
        this.keyPrefix = keyPrefix;
    }

    /**
     * Runs on the calling thread; TransferManager.upload calls it directly, with no pending-key
     * check.
     */
    public void upload(TransferInfo info, TransferListener listener) {
        Regions region = Regions.fromName(info.fileStoreInfo.s3FileStoreInfo.region);
        String bucket = info.fileStoreInfo.s3FileStoreInfo.bucket;
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        try {
            AmazonS3 s3 = S3ClientHelper.getClient(region);
            if (!TextUtils.isEmpty(info.localThumb)) {
                File thumb = new File(info.localThumb);
                // thumbKey is assigned before the put, so it stays set even if the put fails, and
                // a later call on the same info skips the thumbnail.
                if (thumb.exists() && TextUtils.isEmpty(info.thumbKey)) {
                    // A UUID string has 36 characters, and removing its four dashes leaves 32 hex
                    // characters between the slash and the dot.
                    info.thumbKey = UserCenter.getInstance().getUserId() + "/" + UUID.randomUUID().toString().replace("-", "") + "." + FileNameUtils.getExtension(info.localThumb);
                    String key = keyPrefix + info.thumbKey;
                    try {
                        s3.putObject(new PutObjectRequest(bucket, key, thumb));
                        if (listener != null) {
                            listener.onThumbDone(info);
                        }
                    } catch (Exception e) {
                        // A thumbnail failure is only logged, and the main upload continues.
                        Log.e("IMK.S3Uploader", "upload thumb failed => " + e.getMessage());
                    }
                }
            }

            File file = new File(info.localPath);
            // A fresh key is always generated and replaces any key already on the info.
            String key = UserCenter.getInstance().getUserId() + "/" + UUID.randomUUID().toString().replace("-","") + "." + FileNameUtils.getExtension(info.localPath);
            // File.length() gives 0 for a missing file.
            info.bytesTotal = file.length();
            // Set before the upload runs, so listeners see the final key in their callbacks.
            info.key = key;
            PutObjectRequest request = new PutObjectRequest(bucket, keyPrefix + key, file);
            request.withGeneralProgressListener(new UploadProgressListener(info, listener));
            s3.putObject(request);
            // Timing and units match the downloader: elapsed() divided by a million, the rate in
            // bytes per that unit, and the size over 1000. The time includes any thumbnail upload.
            float time = stopwatch.elapsed() / 1000F / 1000F;
            ToastUtils.reportUpload(file.length() / time, true, NetworkUtils.getNetworkName(), info.fileType, "succ", (file.length() / 1000F));
        } catch (Exception e) {
            // A failure reports -1 for both rate and size.
            ToastUtils.reportUpload(-1, false, NetworkUtils.getNetworkName(), info.fileType, e != null ? e.getMessage() : "UNKNOW ERROR", -1F);
            if (listener != null) {
                listener.onError(info, e);
            }
        }
    }

    /**
     * Maps SDK progress events for one put request onto TransferListener calls, with the same
     * rules as the downloader's listener.
     */
    static class UploadProgressListener implements ProgressListener {
        TransferInfo info;
        TransferListener listener;
        long bytesDone = 0L;

        UploadProgressListener(TransferInfo info, TransferListener listener) {
            this.info = info;
            this.listener = listener;
        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {
            switch (progressEvent.getEventCode()) {
                case 0:
                    // Per-event byte deltas are summed into the running total passed to
                    // onProgress.
                    bytesDone += progressEvent.getBytesTransferred();
                    if (listener != null) {
                        listener.onProgress(info, bytesDone);
                    }
                    break;
                // Preparing, start, reset and failure restart the count at zero.
                case ProgressEvent.PREPARING_EVENT_CODE:
                case ProgressEvent.STARTED_EVENT_CODE:
                case ProgressEvent.RESET_EVENT_CODE:
                // putObject throws after a failure, and upload() reports that exception.
                case ProgressEvent.FAILED_EVENT_CODE:
                    bytesDone = 0L;
                    break;
                case ProgressEvent.COMPLETED_EVENT_CODE:
                    // The count is cleared, then onCompleted fires.
                    bytesDone = 0L;
                    if (listener != null) {
                        listener.onCompleted(info);
                    }
                    break;
                case ProgressEvent.CANCELED_EVENT_CODE:
                    // Cancellation only notifies the listener and leaves the count as it is.
                    if (listener != null) {
                        listener.onCanceled(info);
                    }
                    break;
                default:
                    // Any other event code is only logged.
                    ImLogger.d("IMK.S3Uploader", "progressChanged: eventCode=" + progressEvent.getEventCode());
            }
        }
    }
}
