/*
 * Reacts only to the invite_by_bluetooth view. It records that invite method in analytics, then
 * starts the contact invite on the activity; clicks on any other view id are ignored.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.invite.InviteActivity;

public class InviteBluetoothClickListener implements View.OnClickListener {
    final InviteActivity activity;

    public InviteBluetoothClickListener(InviteActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_by_bluetooth:
                UIAnalyticsProfile.collectInviteMethod(activity.getApplicationContext(), "invite_by_bluetooth");
                InviteActivity.inviteContacts(activity);
                break;
        }
    }
}
