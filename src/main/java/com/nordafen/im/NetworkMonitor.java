package com.nordafen.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the connected/disconnected state of the network, updated from the system's connectivity
 * broadcasts between init and release, and tells the listeners when it changes.
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onConnectivityChanged(boolean connected);
    }

    private static final Set<NetworkListener> listeners = new CopyOnWriteArraySet<>();
    private static volatile boolean connected = false;
    private static Context appContext;
    private static BroadcastReceiver receiver;

    /**
     * Reads the current state and starts listening for changes; a second call does nothing.
     */
    public static synchronized void init(Context context) {
        if (receiver != null) {
            return;
        }
        appContext = context.getApplicationContext();
        connected = readConnected(appContext);
        receiver = new ConnectivityChangeReceiver();
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void release() {
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Reads the state again now; listeners hear of a change.
     */
    public static void refresh(Context context) {
        boolean now = readConnected(context);
        if (now != connected) {
            connected = now;
            for (NetworkListener listener : listeners) {
                listener.onConnectivityChanged(now);
            }
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isNetworkConnected() {
        return connected;
    }

    public static void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    private static boolean readConnected(Context context) {
        return AppInfoProvider.getNetworkType(context) != -1;
    }

    static class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh(context);
        }
    }
}
