/*
 * Task that WSStatusInfo queues after a connect log is added; running it calls onConnectLog on
 * every registered listener with the shared status object, and the exception argument is not read.
 */
package com.nordafen.im;

import java.util.Iterator;

class ConnectLogNotifier extends TaskRunner.CallbackTask {

    final WSStatusInfo info;

    @Override
    public void callback(Exception exception) {
        for (Iterator iterator = info.listeners.iterator(); iterator.hasNext();) {
            WSStatusInfo.WSStatusListener wsstatuslistener = (WSStatusInfo.WSStatusListener) iterator.next();
            wsstatuslistener.onConnectLog(info);
        }

    }

    ConnectLogNotifier(WSStatusInfo wsstatusinfo) {
        super();
        info = wsstatusinfo;
    }
}
