/*
 * Task that WSStatusInfo queues after any status field changes; running it calls onStatusChanged
 * on every registered listener with the shared status object, and the exception argument is
 * ignored.
 */
package com.nordafen.im;

import java.util.Iterator;

class StatusNotifier extends TaskRunner.CallbackTask {

    final WSStatusInfo info;

    @Override
    public void callback(Exception exception) {
        for (Iterator iterator = info.listeners.iterator(); iterator.hasNext();) {
            WSStatusInfo.WSStatusListener wsstatuslistener = (WSStatusInfo.WSStatusListener) iterator.next();
            wsstatuslistener.onStatusChanged(info);
        }

    }

    StatusNotifier(WSStatusInfo wsstatusinfo) {
        super();
        info = wsstatusinfo;
    }
}
