// Stand-in for PushListenerService, the push listener base of the AWS Mobile Hub template (over
// Google Cloud Messaging, whose delivery cannot be had): a Service that hands each message
// delivered to it to onMessageReceived. A message is delivered as the start intent's extras
// "from" (the sender) and "data" (the message's bundle).
package com.nordafen.im;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class PushListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getBundleExtra("data");
            onMessageReceived(intent.getStringExtra("from"), data == null ? new Bundle() : data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
