/*
 * Dialog for choosing the network type on the settings screen. OK with a non-empty label shows it
 * on the screen, runs the base OK handling and records it. Cancel dismisses the screen's dialog
 * and records the cancel.
 */
package com.nordafen.im;

import android.text.TextUtils;

import com.nordafen.im.settings.SettingsFragment;

public class TextInputDialog extends ClearCacheDialogFragment {

    final SettingsFragment fragment;

    public TextInputDialog(SettingsFragment fragment, String title, String selectedLabel) {
        super(title, selectedLabel);
        this.fragment = fragment;
    }

    @Override
    public void onOkClicked() {
        String label = getSelectedNetworkLabel();
        // An empty label leaves the dialog open and records nothing.
        if (!TextUtils.isEmpty(label)) {
            SettingsFragment.getNetworkTypeText(fragment).setText(label);
            super.onOkClicked();
            UIAnalyticsSettings.collectAutoPlayNetType(getActivity(), "ok", label);
        }
    }

    @Override
    public void onCancelClicked() {
        // Dismissed before the base cancel handling runs.
        SettingsFragment.getDialog(fragment).dismiss();
        super.onCancelClicked();
        UIAnalyticsSettings.collectAutoPlayNetType(getActivity(), "cancel", null);
    }


}
