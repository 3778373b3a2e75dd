package com.nordafen.im;

/**
 * The app's folder tree on disk: the hidden temp, cache and cloud-thumbnail folders. The media
 * folders are DefaultFileStore's own.
 */
public interface FileStore {
    /**
     * Each folder comes as an AdResult; cleanDir reaches its File through getFile.
     */
    AdResult getTmpDir();

    AdResult getCacheDir();

    AdResult getCloudThumbsDir();
}
