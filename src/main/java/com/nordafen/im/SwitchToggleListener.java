package com.nordafen.im;

import android.view.View;

import com.nordafen.im.settings.SettingsFragment;
import com.nordafen.im.widget.SlipButton;

/**
 * Records the state of two settings switches. The new state is written as "yes" or "no" into the
 * fragment's settings map under a key chosen by the view id, and reported to analytics.
 */
public class SwitchToggleListener implements SlipButton.OnChangedListener {

    final SettingsFragment fragment;

    public SwitchToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(View v, boolean checkState) {
        // Both switches store and report the same text form of the state.
        String checkText = checkState ? "yes" : "no";
        switch (v.getId()) {
            case R.id.settings_notification_button:
                // With no settings map only the analytics event is sent.
                if (SettingsFragment.getSettingsMap(fragment) != null) {
                    SettingsFragment.getSettingsMap(fragment).put("is_receive_push", checkText);
                }
                UIAnalyticsSettings.collectNotifyOption(fragment.getActivity(), checkText);
                break;

            // Ids other than these two cases are ignored.
            case R.id.settings_msg_limit_button:
                if (SettingsFragment.getSettingsMap(fragment) != null) {
                    SettingsFragment.getSettingsMap(fragment).put("is_reject_strange_msg", checkText);
                }
                UIAnalyticsSettings.collectMsgLimitOption(fragment.getActivity(), checkText);
                break;

        }
    }


}
