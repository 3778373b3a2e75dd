/*
 * Clear-cache dialog tied to the settings screen. OK shows the progress view and hands the
 * clearing to a ClearCacheWorker. Cancel hides the progress view, dismisses the screen's dialog
 * and records the cancel.
 */
package com.nordafen.im;

import com.nordafen.im.settings.SettingsFragment;

/**
 * Dialog for clear cache options.
 */
public class ClearCacheDialog extends ClearCacheDialogFragment {

    final SettingsFragment fragment;

    public ClearCacheDialog(SettingsFragment fragment, String channelHint) {
        super(channelHint);
        this.fragment = fragment;
    }

    @Override
    public void onOkClicked() {
        SettingsFragment.getProgressView(fragment).setShowingWithColor(true, R.color.common_color_transparent);
        // The worker reaches back through this dialog for the selected channel and for the
        // settings fragment.
        TaskRunner.submit(new ClearCacheWorker(this));
    }

    @Override
    public void onCancelClicked() {
        // The progress view and dialog are closed before the base cancel handling and the
        // analytics event.
        SettingsFragment.getProgressView(fragment).setShowing(false);
        SettingsFragment.getDialog(fragment).dismiss();
        super.onCancelClicked();
        UIAnalyticsSettings.collectClearHistory(getActivity(), "cancel", null);
    }


}
