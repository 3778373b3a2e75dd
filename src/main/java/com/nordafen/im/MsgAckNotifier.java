/*
 * Task that WSStatusInfo queues when a sent message is acknowledged; running it calls onMsgAcked
 * on every registered listener with the shared status object, and the exception argument is
 * ignored.
 */
package com.nordafen.im;

import java.util.Iterator;

class MsgAckNotifier extends TaskRunner.CallbackTask {

    final WSStatusInfo info;

    @Override
    public void callback(Exception exception) {
        for (Iterator iterator = info.listeners.iterator(); iterator.hasNext();) {
            WSStatusInfo.WSStatusListener wsstatuslistener = (WSStatusInfo.WSStatusListener) iterator.next();
            wsstatuslistener.onMsgAcked(info);
        }

    }

    MsgAckNotifier(WSStatusInfo wsstatusinfo) {
        super();
        info = wsstatusinfo;
    }
}
