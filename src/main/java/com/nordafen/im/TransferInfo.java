/*
 * Carries one transfer's state between TransferManager, the uploader, the downloader and
 * listeners: remote keys, local paths, size, file type and where the object is stored. The
 * uploader fills thumbKey, key and bytesTotal. TransferManager.download derives localPath and
 * localThumb from the keys, and the downloader sets bytesTotal from the object's length.
 */
package com.nordafen.im;

public class TransferInfo {
    public enum FileStoreType {
        /**
         * TransferManager.download rejects this type with an onError call.
         */
        UNSPECIFIED_FILE_STORE_TYPE,
        S3_WW,
        S3_CN
    }
    /**
     * Object key without the transfer prefix; for downloads it also serves as the path under the
     * base directory.
     */
    public String key;
    public String localPath;
    public String thumbKey;
    public String localThumb;
    /**
     * Byte size of the main object: the local file length on upload, Content-Length on download.
     */
    public long bytesTotal;
    public boolean isComplete;
    public FileStoreInfo fileStoreInfo;
    public String httpUrl;
    public String fileType;

    /**
     * The store type together with the S3 location used by both the uploader and the downloader.
     */
    public static class FileStoreInfo {
        public FileStoreType storeType;
        public S3FileStoreInfo s3FileStoreInfo;

        @Override
        public String toString() {
            return "FileStoreInfo{" +
                    "mStoreType=" + storeType +
                    ", mS3FileStoreInfo=" + s3FileStoreInfo +
                    '}';
        }
    }

    public static class S3FileStoreInfo {
        /**
         * Passed to Regions.fromName, so it has to be a region name that the SDK accepts.
         */
        public String region;
        public String bucket;

        @Override
        public String toString() {
            return "S3FileStoreInfo{" +
                    "mRegion='" + region + '\'' +
                    ", mBucket='" + bucket + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "TransferInfo{" +
                "mKey='" + key + '\'' +
                ", mThumbKey='" + thumbKey + '\'' +
                ", mLocalPath='" + localPath + '\'' +
                ", mLocalThumb='" + localThumb + '\'' +
                ", mHttpUrl='" + httpUrl + '\'' +
                ", mFileStoreInfo=" + fileStoreInfo +
                ", mBytesTotal=" + bytesTotal +
                ", mIsComplete=" + isComplete +
                ", mFileType='" + fileType + '\'' +
                '}';
    }
}
