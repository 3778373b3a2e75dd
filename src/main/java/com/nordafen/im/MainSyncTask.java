/*
 * Background task that cleans account data, then repeats MainInitTask's network check. When either
 * network-state flag is true and the flash screen is not yet marked ready, it marks the screen
 * ready and runs CmdManager commands. The callback does nothing.
 */
package com.nordafen.im;

import android.util.Pair;

import com.nordafen.im.main.MainActivity;

class MainSyncTask extends TaskRunner.BackgroundTask {
    final ConnectivityReceiver receiver;

    MainSyncTask(ConnectivityReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callback(Exception exception) {
    }

    @Override
    public void execute() {
        AccountCleaner.clean(AppContext.getContext());
        Pair<Boolean, Boolean> netStatus = AppInfoProvider.getNetworkState(AppContext.getContext());
        if ((((Boolean) netStatus.first).booleanValue() || ((Boolean) netStatus.second).booleanValue()) && !MainActivity.isFlashReady(receiver.activity)) {
            MainActivity.setFlashReady(receiver.activity, true);
            CmdManager.tryExecuteCmds(AppContext.getContext(), 1, false, true);
        }
    }
}
