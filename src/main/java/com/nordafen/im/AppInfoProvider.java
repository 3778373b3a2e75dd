package com.nordafen.im;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Pair;

/**
 * Despite the name, the state of the network connection: whether mobile data or Wi-Fi is
 * connected, and the type of the active network.
 */
public class AppInfoProvider {

    /**
     * (mobile connected, Wi-Fi connected) for the active network.
     */
    public static Pair<Boolean, Boolean> getNetworkState(Context context) {
        android.net.NetworkInfo info = getActiveNetwork(context);
        // Offline, both values are false.
        boolean connected = info != null && info.isConnected();
        // Other connected types, such as Ethernet, also give (false, false).
        return new Pair<>(connected && info.getType() == ConnectivityManager.TYPE_MOBILE,
                connected && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static Pair<Boolean, Boolean> getNetworkStatus(Context context) {
        return getNetworkState(context);
    }

    public static Pair<Boolean, Boolean> getState(Context context) {
        return getNetworkState(context);
    }

    /**
     * The network state as reported with the launch portal; see ChannelResolver.
     */
    public static Pair<Boolean, Boolean> getAppInfo(Context context) {
        return getNetworkState(context);
    }

    /**
     * ConnectivityManager type of the connected network (TYPE_WIFI is 1); -1 when offline.
     */
    public static int getNetworkType(Context context) {
        android.net.NetworkInfo info = getActiveNetwork(context);
        // -1 is not a ConnectivityManager type, so it cannot be mistaken for a connected network.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * Type name of the connected network, such as "WIFI" or "MOBILE"; null when offline.
     */
    public static String getNetworkTypeName(Context context) {
        android.net.NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : null;
    }

    public static String getNetworkName(Context context) {
        return getNetworkTypeName(context);
    }

    private static android.net.NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
