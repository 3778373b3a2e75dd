package com.nordafen.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local broadcasts of AppBroadcasts for one screen: EXIT_SELF finishes it, LOGOUT
 * runs its forced-logout check.
 */
class AppBroadcastReceiver extends BroadcastReceiver {
    /**
     * Holds the activity; BaseActivity unregisters it in onDestroy.
     */
    final BaseActivity activity;

    AppBroadcastReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first, so an intent without an action matches neither branch
        // and is ignored.
        if ("com.talnero.action.EXIT_SELF".equals(intent.getAction())) {
            activity.finish();
        } else if ("com.nordafen.im.action.LOGOUT".equals(intent.getAction())) {
            activity.onForceLogoutCheck();
        }
    }
}
