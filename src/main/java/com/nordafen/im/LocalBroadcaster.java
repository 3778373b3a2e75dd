package com.nordafen.im;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-process broadcasts: the support library's LocalBroadcastManager under another name.
 */
public class LocalBroadcaster {

    public static LocalBroadcastManager getInstance(Context context) {
        // Returns the process-wide instance; its broadcasts never leave the app's process.
        return LocalBroadcastManager.getInstance(context);
    }
}
