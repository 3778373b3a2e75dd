package com.nordafen.im;

import android.content.Context;
import android.util.Pair;

/**
 * Connection state under another name; see AppInfoProvider.getNetworkState.
 */
public class NetworkInfoHelper {

    /**
     * (mobile connected, Wi-Fi connected).
     */
    public static Pair<Boolean, Boolean> getConnectionState(Context context) {
        return AppInfoProvider.getNetworkState(context);
    }
}
