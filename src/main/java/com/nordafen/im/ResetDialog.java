/*
 * Logout confirmation for the settings screen: OK runs the fragment's logout and Cancel dismisses
 * its logout dialog, each recording the choice for analytics.
 */
package com.nordafen.im;

import com.nordafen.im.settings.SettingsFragment;

//Logout
public class ResetDialog extends CommonDialogFragment {

    final SettingsFragment fragment;

    public ResetDialog(SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onOkClicked() {
        // The logout itself is handled by the fragment.
        SettingsFragment.invokeLogOut(fragment);
        UIAnalyticsSettings.collectLogOut(getActivity(), "ok");
    }

    @Override
    public void onCancelClicked() {
        // Only Cancel dismisses here; OK leaves closing to the logout flow.
        SettingsFragment.getLogoutDialog(fragment).dismiss();
        UIAnalyticsSettings.collectLogOut(getActivity(), "cancel");
    }
}
