package com.nordafen.im;

import android.view.View;

/**
 * Marks the contact and its row as invited after the server accepts.
 */
class InviteSuccessTask extends TaskRunner.CallbackTask {

    final InviteResultListener parent;
    
    InviteSuccessTask(InviteResultListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void callback(Exception e) {
        AppLog.debug("InviteFriendsAdapter", "visiInvite success");
        parent.contact.contact.invited = true;
        parent.holder.inviteButton.setVisibility(View.GONE);
        parent.holder.alreadyInvitedText.setVisibility(View.VISIBLE);
    }
}
