/*
 * Receives the bind result for MessageService. On connect it takes the service from the local
 * binder, stores it in MessageServiceFactory and then runs the waiting ready callbacks. On
 * disconnect it clears the stored service. The cast to MessageService.LocalBinder only works for a
 * service running in the same process.
 */
package com.nordafen.im;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nordafen.im.service.MessageService;

final class MessageServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        LogUtil.d("MessageServiceFactory", "onServiceConnected()");
        MessageService service = ((MessageService.LocalBinder) binder).getService();
        MessageServiceFactory.setService(service);
        MessageServiceFactory.notifyCallbacks();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.d("MessageServiceFactory", "onServiceDisconnected()");
        MessageServiceFactory.setService(null);
    }
}
