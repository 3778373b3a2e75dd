/*
 * Named startup task that starts the stats session, reports a resume and loads the contact cache.
 * If the flash screen is not yet marked ready and either flag of the network-state pair is true,
 * it marks the screen ready and runs pending commands through CmdManager. MainSyncTask shares the
 * same ready flag, and the flag stops either task from running the commands after the other has.
 */
package com.nordafen.im;

import android.util.Pair;

import com.nordafen.im.main.MainActivity;

public class MainInitTask extends TaskRunner.NamedTask {
    final MainActivity activity;

    public MainInitTask(MainActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void run() {
        Stats.startSession(AppContext.getContext());
        Stats.onResume(AppContext.getContext());
        ContactCache.load(AppContext.getContext());
        if (!MainActivity.isFlashReady(activity)) {
            Pair<Boolean, Boolean> netStatus = AppInfoProvider.getNetworkState(AppContext.getContext());
            if (((Boolean) netStatus.first).booleanValue() || ((Boolean) netStatus.second).booleanValue()) {
                MainActivity.setFlashReady(activity, true);
                CmdManager.tryExecuteCmds(AppContext.getContext(), 1, false, true);
            }
        }
    }
}
