/*
 * Static access to the folders of the registered store: registerFactory hands a factory to
 * StoreRegistry, and each getter fetches the current store and reads one path from it.
 */
package com.nordafen.im;

public class FileStores extends StoreRegistry {

    public FileStores() {
        super();
    }

    public static void registerFactory(StoreFactory storefactory) {
        StoreRegistry.register(storefactory);
    }

    /**
     * Each getter casts the store to DefaultFileStore, so the registered factory must build one,
     * as FileStoreFactory does; any other FileStore type throws ClassCastException.
     */
    public static synchronized AdResult getPhotosDir() {
        return ((DefaultFileStore)StoreRegistry.get()).getPhotosDir();
    }

    public static synchronized AdResult getVideosDir() {
        return ((DefaultFileStore)StoreRegistry.get()).getVideosDir();
    }

    public static synchronized AdResult getAudiosDir() {
        return ((DefaultFileStore)StoreRegistry.get()).getAudiosDir();
    }

    public static synchronized AdResult getFilesDir() {
        return ((DefaultFileStore)StoreRegistry.get()).getFilesDir();
    }

    public static synchronized AdResult getRootDir() {
        return ((DefaultFileStore)StoreRegistry.get()).getRootDir();
    }
}
