package com.nordafen.im;

import android.view.View;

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
        // Transparent loading overlay that blocks input while the worker clears the cache.
        SettingsFragment.getProgressView(fragment).setLoading(true, R.color.common_color_transparent);
        // Clearing runs in the background; ClearCacheWorker hides the overlay and dismisses the
        // dialog when done.
        TaskRunner.submit(new ClearCacheWorker(this));
    }

    @Override
    public void onCancelClicked() {
        // Hidden outright rather than via setLoading, since no task is running on cancel.
        SettingsFragment.getProgressView(fragment).setVisibility(View.GONE);
        SettingsFragment.getDialog(fragment).dismiss();
        super.onCancelClicked();
        UIAnalyticsSettings.collectClearHistory(getActivity(), "cancel", null);
    }


}
