package com.nordafen.im;

import android.content.Context;

/**
 * Builds the FileStore that StoreRegistry hands out.
 */
public interface StoreFactory {
    /**
     * Called by StoreRegistry.get() once per registration, with the application context.
     */
    FileStore create(Context context);
}
