/*
 * On each connectivity change, records the network status and type in WSStatusInfo. When connected
 * while the app is in the foreground, it also opens the service's pipe. Losing the network only
 * sets the status to "DisConnect" and the type to "NONE"; the pipe is not closed here.
 */
package com.nordafen.im;

import com.nordafen.im.service.MessageService;

//连接用户网络的状态进行监听
public class MessageServiceConnectivityListener implements NetworkMonitor.NetworkListener {
    final MessageService service;

    public MessageServiceConnectivityListener(MessageService service) {
        this.service = service;
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        LogUtil.d("Cloud.MessageService", "ConnectivityListener: isConnected : " + isConnected + "; network typename=" + AppInfoProvider.getNetworkTypeName(service));
        if (isConnected) {
            WSStatusInfo.setNetworkStatus("Connected");
            WSStatusInfo.setNetworkType(AppInfoProvider.getNetworkTypeName(service));
            if (AppRunningMode.isForeground() )
                service.openPipe();
        } else {
            WSStatusInfo.setNetworkStatus("DisConnect");
            WSStatusInfo.setNetworkType("NONE");
        }
    }
}
