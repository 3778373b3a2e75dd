/*
 * Routes taps on the settings rows, by view id, to SettingsFragment. Clearing history shows the
 * progress view with a transparent color and then starts the clear. Clearing cache shows it and
 * runs CacheSizeTask. The logout, S3 switcher and network rows each open a dialog, and unlisted
 * ids are ignored.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.settings.SettingsFragment;

// Handles clicks on the option rows of {@link SettingsFragment}.
public class SettingsClickListener implements View.OnClickListener {
    final SettingsFragment settingsFragment;

    public SettingsClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_clear_msg_history_layout: {
                // The progress view is shown before the clear is invoked, so it is already visible
                // while the clear runs.
                settingsFragment.getProgressView().setShowingWithColor(true, R.color.common_color_transparent);
                settingsFragment.invokeClearMessageHistory()  ;
                break;
            }
            case R.id.settings_clear_cache_layout: {
                // The progress mask shows while CacheSizeTask measures the cache; it then opens the
                // clear-cache dialog.
                settingsFragment.getProgressView().setShowing(true);
                TaskRunner.execute(new CacheSizeTask(settingsFragment));
                break;
            }
            case R.id.settings_log_out_layout: {
                settingsFragment.invokeShowLogoutDialog()  ;
                break;
            }
            case R.id.settings_s3_layout:{
                settingsFragment.invokeShowS3SwitcherDialog()   ;
                break;
            }
            case R.id.settings_network_layout: {
                settingsFragment.invokeShowNetworkAudioDialog() ;
                break;
            }
            default:
                break;
        }
    }
}
