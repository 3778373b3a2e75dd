/*
 * Receives notifier messages for the invite screen and records each message text as an invite
 * method in analytics. Nothing is displayed.
 */
package com.nordafen.im;

import com.nordafen.im.invite.InviteActivity;

public class InviteMessageListener implements Notifier.MessageCallback {
    final InviteActivity activity;

    public InviteMessageListener(InviteActivity activity) { this.activity = activity; }

    @Override
    public void showToast(String message) {
        UIAnalyticsProfile.collectInviteMethod(activity.getApplicationContext(), message);
    }
}
