/*
 * Sync result callback for push settings changes made from SettingsFragment. Both success and
 * failure are only logged, and nothing is shown to the user.
 */
package com.nordafen.im;

import com.nordafen.im.settings.SettingsFragment;

public class PushSettingsListener implements UserCenter.SyncListener {
    final SettingsFragment settingsFragment;

    public PushSettingsListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onSuccess() {
        LogUtil.i("UI.SettingsFragment", "push settings option sucess");
    }

    @Override
    public void onFailure() {
        LogUtil.i("UI.SettingsFragment", "push settings option failure");
    }
}
