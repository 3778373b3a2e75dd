package com.nordafen.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordafen.im.main.MainActivity;

/**
 * Registered by MainActivity for android.net.conn.CONNECTIVITY_CHANGE while it lives. Each change
 * runs MainSyncTask in the background: the account clean-up and, once the network is up, the
 * pending server commands.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    final MainActivity activity;

    public ConnectivityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread, so the work goes to the background. Every broadcast
        // starts a new task, even repeated ones.
        TaskRunner.execute(new MainSyncTask(this));
    }
}
