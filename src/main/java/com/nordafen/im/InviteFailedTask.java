package com.nordafen.im;

import android.view.View;

/**
 * Marks that the server invite failed: logs it, shows the invite button again, hides the
 * already-invited label and toasts a failure for 3000 ms. The contact's invited flag is left
 * unchanged.
 */
class InviteFailedTask extends TaskRunner.CallbackTask {
    final InviteResultListener parent;
    
    InviteFailedTask(InviteResultListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void callback(Exception e) {
        AppLog.debug("InviteFriendsAdapter", "visiInvite failed");
        parent.holder.inviteButton.setVisibility(View.VISIBLE);
        parent.holder.alreadyInvitedText.setVisibility(View.GONE);
        ToastUtils2.showToastResource(parent.adapter.context, R.string.add_frd_invite_to_visi_failed, 3000);
    }
}
