/*
 * Reports network availability and the current network name, using the application context for
 * NetworkMonitor and AppInfoProvider.
 */
package com.nordafen.im;

import android.text.TextUtils;

public class NetworkUtils {

    /**
     * Test if network is available
     */
    public static boolean isNetworkAvailable() {
        if (NetworkMonitor.isConnected()) {
            return true;
        } else {
            // A disconnected reading is refreshed once before answering false, so an outdated
            // cached state is not reported.
            NetworkMonitor.refresh(AppContext.get());
            if (NetworkMonitor.isConnected()) {
                return true;
            }

            return false;
        }
    }

    /**
     * Get current network name
     */
    public static String getNetworkName() {
        String name = AppInfoProvider.getNetworkName(AppContext.get());
        return TextUtils.isEmpty(name) ? "No Network" : name;
    }

}
