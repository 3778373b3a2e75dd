package com.nordafen.im;

/**
 * Media folders under another name; see FileStores.
 */
public class AppStorage {

    /**
     * Both pass straight to FileStores and return its AdResult as is.
     */
    public static AdResult getVideosDir() {
        return FileStores.getVideosDir();
    }

    public static AdResult getPhotosDir() {
        return FileStores.getPhotosDir();
    }
}
