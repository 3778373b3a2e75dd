package com.nordafen.im;

import android.util.Pair;

/**
 * Label of the network a launch came over, for the portal stats: "WIFI", "MOBILE" or "OFFLINE".
 */
public class ChannelResolver {

    /**
     * @param networkState (mobile connected, Wi-Fi connected), see AppInfoProvider.getAppInfo
     */
    public static String resolve(Pair<Boolean, Boolean> networkState) {
        // Wi-Fi wins when both are connected. A null pair or a null element throws on unboxing.
        if (networkState.second) {
            return "WIFI";
        }
        return networkState.first ? "MOBILE" : "OFFLINE";
    }
}
