/*
 * Helpers for the upload path: persisting a send status, writing a JPEG video thumbnail beside the
 * media file, and translating between a message's storage record and the TransferInfo the uploader
 * consumes. buildUploadInfo chooses the S3 region and bucket, and buildStorageInfo turns the
 * uploader's result back into the record kept on the message.
 */
package com.nordafen.im;

import android.graphics.Bitmap;

import com.amazonaws.regions.Regions;

import java.io.File;

final class MessageUtils {
    static void setStatus(ChatMessage message, ChatMessage.SendStatus status) {
        Preconditions.checkNotNull(message);
        message.status = status;
        MessageCache.getInstance().saveMessage(message);
    }

    /**
     * Returns null when no frame could be extracted or the saved JPEG is missing or empty; the
     * bitmap is recycled only after a non-empty file was written.
     */
    static String createThumbnail(ChatMessage message) {
        String thumbPath = null;
        Bitmap bitmap = VideoFrameExtractor.getThumbnail(message);
        if (bitmap != null) {
            thumbPath = message.media.path.replace(
                    FileNameUtils.stripExtension(message.media.path),
                    "_thumb.jpg");
            File thumbFile = new File(thumbPath);
            BitmapUtils.saveBitmap(bitmap, thumbFile, Bitmap.CompressFormat.JPEG, 90);
            if (thumbFile.exists() && thumbFile.isFile() && thumbFile.length() > 0) {
                bitmap.recycle();
            } else {
                thumbPath = null;
            }
        }
        return thumbPath;
    }

    static TransferInfo buildUploadInfo(ChatMessage message) {
        Preconditions.checkNotNull(message);
        Preconditions.checkNotNull(message.media);
        TransferInfo.S3FileStoreInfo s3FileStoreInfo = new TransferInfo.S3FileStoreInfo();
        // The user's own messages upload to the current S3 config; received ones reuse the region
        // and bucket recorded on their media.
        if (message.isMine()) {
            S3ConfigInfo config = AccountPreferences.getS3Config();
            s3FileStoreInfo.region = config.regionName;
            s3FileStoreInfo.bucket = config.bucket;
        } else {
            s3FileStoreInfo.region = message.media.store.s3.regionName;
            s3FileStoreInfo.bucket = message.media.store.s3.bucket;
        }
        TransferInfo.FileStoreInfo fileStoreInfo = new TransferInfo.FileStoreInfo();
        if (message.isMine()) {
        	// Own uploads get the China store type only when the region is exactly cn-north-1, the
        	// region the default config picks for nation code 86.
        	boolean isChinaNorthRegion = s3FileStoreInfo.region.equals(Regions.CN_NORTH_1.getName());
            fileStoreInfo.storeType = isChinaNorthRegion ? TransferInfo.FileStoreType.S3_CN
                    : TransferInfo.FileStoreType.S3_WW;
            fileStoreInfo.s3FileStoreInfo = s3FileStoreInfo;
        } else {
            // Region type 1 maps to S3_WW and 2 to S3_CN, matching the types buildStorageInfo
            // writes; any other value leaves the store unspecified with no S3 details attached.
            switch (message.media.store.regionType) {
                case 1:
                    fileStoreInfo.storeType = TransferInfo.FileStoreType.S3_WW;
                    fileStoreInfo.s3FileStoreInfo = s3FileStoreInfo;
                    break;
                case 2:
                    fileStoreInfo.storeType = TransferInfo.FileStoreType.S3_CN;
                    fileStoreInfo.s3FileStoreInfo = s3FileStoreInfo;
                    break;
                default:
                    fileStoreInfo.storeType = TransferInfo.FileStoreType.UNSPECIFIED_FILE_STORE_TYPE;
                    break;
            }
        }
        TransferInfo transferInfo = new TransferInfo();
        transferInfo.localPath = message.media.path;
        transferInfo.localThumb = message.media.thumbnail;
        // Keys are only taken from the media for messages that are not the user's own.
        if (!message.isMine()) {
            transferInfo.key = message.media.url;
            transferInfo.thumbKey = message.media.thumb;
        }
        transferInfo.fileStoreInfo = fileStoreInfo;
        transferInfo.fileType = message.getType().toString();
        return transferInfo;
    }

    static ChatMessage.StorageInfo buildStorageInfo(TransferInfo info) {
        Preconditions.checkNotNull(info);
        Preconditions.checkNotNull(info.fileStoreInfo);
        // Every store type except S3_CN records type 1, including an unspecified store, which then
        // carries no S3 region or bucket.
        int type = 1;
        switch (info.fileStoreInfo.storeType) {
            case S3_CN:
                type = 2;
                break;
            default:
                break;
        }
        ChatMessage.StorageInfo storageInfo = new ChatMessage.StorageInfo(type);
        if (info.fileStoreInfo.storeType != TransferInfo.FileStoreType.UNSPECIFIED_FILE_STORE_TYPE) {
            ChatMessage.StorageInfo.S3Info s3Info = new ChatMessage.StorageInfo.S3Info();
            s3Info.regionName = info.fileStoreInfo.s3FileStoreInfo.region;
            s3Info.bucket = info.fileStoreInfo.s3FileStoreInfo.bucket;
            storageInfo.s3 = s3Info;
        }

        return storageInfo;
    }
}
