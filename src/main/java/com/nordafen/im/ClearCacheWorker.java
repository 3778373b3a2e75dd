/*
 * Clears the cache options chosen in the dialog, then records the choice. Afterwards it shows a
 * success toast and closes the progress view and dialog.
 */
package com.nordafen.im;

import com.nordafen.im.settings.SettingsFragment;

class ClearCacheWorker extends TaskRunner.BackgroundTask {

    final ClearCacheDialog dialog;

    ClearCacheWorker(ClearCacheDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void execute() {
        // The cleared channel returned by the dialog is passed on to the analytics event.
        String channel = dialog.clearSelectedCache();
        UIAnalyticsSettings.collectClearHistory(dialog.getActivity(), "ok", channel);
    }

    @Override
    public void callback(Exception error) {
        // The error argument is not read; the toast is shown for 2000 before the progress view and
        // dialog close.
        ToastUtils2.showToastResource(AppContext.get(), R.string.settings_clear_cache_success, 2000);
        SettingsFragment.getProgressView(dialog.fragment).setShowing(false);
        SettingsFragment.getDialog(dialog.fragment).dismiss();
    }


}
