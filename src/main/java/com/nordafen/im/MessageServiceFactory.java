/*
 * Reference-counted binding to MessageService, shared through static state. The first bind starts
 * the real bind through MessageServiceConnection, and later binds only run the waiting callbacks.
 * Ready callbacks queue up and run once, then are cleared, whenever notifyCallbacks finds a
 * service. The last unbind releases the connection, clears the service and unregisters the key, so
 * each bind needs exactly one matching unbind.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.nordafen.im.service.MessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageServiceFactory {
    /**
     * Set by MessageServiceConnection and cleared on disconnect or on the last unbind. It is null
     * until a bind has connected.
     */
    private static MessageService service = null;
    private static final AtomicInteger refCount = new AtomicInteger(0);
    /**
     * Guarded by the class lock: bind adds to it inside a block on the class, and notifyCallbacks,
     * which is synchronized on the class, drains it.
     */
    private static final List<ServiceReadyCallback> callbacks = new ArrayList();
    private static String serviceKey = null;
    private static ServiceConnection connection = new MessageServiceConnection();

    private MessageServiceFactory() {
    }

    public static synchronized MessageService getService() {
        return service;
    }

    static synchronized void setService(MessageService svc) {
        service = svc;
    }

    public static int getRefCount() {
        return refCount.get();
    }

    public static void bind(Context context, ServiceReadyCallback callback) {
        synchronized (MessageServiceFactory.class) {
            if (callback != null) {
                callbacks.add(callback);
            }
        }
        // For example, the first caller gets count 1 and starts the bind. A second caller gets 2;
        // its callback runs at once if the service has connected, or otherwise waits in the list
        // for onServiceConnected.
        int count = refCount.incrementAndGet();
        if (count == 1) {
            serviceKey = StringRegistry.register(MessageService.class.getName());
            Intent i = new Intent();
            i.setClassName(context.getPackageName(), MessageService.class.getName());
            context.bindService(i, connection, Context.BIND_AUTO_CREATE);
        } else {
            notifyCallbacks();
        }
        LogUtil.i("MessageServiceFactory", "After bind() is called: " + count);
    }

    public static void unbind(Context context) {
        // When the count reaches 0, the connection is released and the service dropped, so
        // getService returns null until the next first bind.
        int count = refCount.decrementAndGet();
        if (count == 0) {
            context.unbindService(connection);
            setService(null);
            StringRegistry.unregister(serviceKey);
            serviceKey = null;
        }
        LogUtil.i("MessageServiceFactory", "After unbind() is called: " + count);
    }

    /**
     * Callbacks run while the class lock is held. The list is only cleared when a service exists,
     * so callbacks added before the connection keep waiting for it.
     */
    static synchronized void notifyCallbacks() {
        if (service != null) {
            for (ServiceReadyCallback callback : callbacks) {
                callback.onServiceReady();
            }
            callbacks.clear();
        }
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }
}
