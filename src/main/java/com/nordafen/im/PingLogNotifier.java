/*
 * Task that WSStatusInfo queues after a ping log is added; running it calls onPingLog on every
 * registered listener with the shared status object, and the exception argument is ignored.
 */
package com.nordafen.im;

import java.util.Iterator;

class PingLogNotifier extends TaskRunner.CallbackTask {

    final WSStatusInfo info;

    @Override
    public void callback(Exception exception) {
        for (Iterator iterator = info.listeners.iterator(); iterator.hasNext();) {
            WSStatusInfo.WSStatusListener wsstatuslistener = (WSStatusInfo.WSStatusListener) iterator.next();
            wsstatuslistener.onPingLog(info);
        }

    }

    PingLogNotifier(WSStatusInfo wsstatusinfo) {
        super();
        info = wsstatusinfo;
    }
}
