/*
 * Factory that builds a DefaultFileStore rooted at AppEnv's external-storage data directory,
 * passing the given context through.
 */
package com.nordafen.im;

import android.content.Context;

public class FileStoreFactory implements StoreFactory {

    public FileStoreFactory() {
        super();
    }

    @Override
    public FileStore create(Context context) {
        return new DefaultFileStore(context, AppEnv.getDataDir());
    }
}
