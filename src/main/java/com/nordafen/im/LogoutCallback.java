/*
 * Runs after logout: it stops the message service if one exists, then hides the settings progress
 * view and finishes the hosting activity.
 */
package com.nordafen.im;

import com.nordafen.im.service.MessageService;
import com.nordafen.im.settings.SettingsFragment;

public class LogoutCallback implements UserCenter.LogoutListener {

    final SettingsFragment fragment;

    public LogoutCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLogout() {
        MessageService messageService = MessageServiceFactory.getService();
        // The factory may return no service, in which case nothing is stopped.
        if (messageService != null) {
            messageService.stop3();
        }
        // The activity is null once the fragment is detached; the UI steps are then skipped.
        if (fragment.getActivity() != null) {
            SettingsFragment.getProgressView(fragment).setShowing(false);
            fragment.getActivity().finish();
        }
    }


}
