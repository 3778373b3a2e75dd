/*
 * Marks a contact row as invited after a successful invite request: it notifies the item listener,
 * sets ContactItem.invited so later binds show the already-invited text, and swaps the button for
 * that text right away.
 */
package com.nordafen.im;

import android.view.View;

class InviteSuccessCallback extends TaskRunner.CallbackTask {
    final ApiResponse result;
    final InviteCallback outer;
    InviteSuccessCallback(InviteCallback outer,ApiResponse result){
        this.outer=outer;
        this.result=result;
    }
    @Override
    public void callback(Exception e) {
        if (outer.inviteClick.adapter.listener != null) {
            outer.inviteClick.adapter.listener.onItemClick(outer.inviteClick.contact);
        }
        outer.inviteClick.contact.invited = true;
        outer.inviteClick.holder.inviteButton.setVisibility(View.GONE);
        outer.inviteClick.holder.alreadyInvitedText.setVisibility(View.VISIBLE);

        Logger.debug("ReportSearchAdapter", "visiInvite success,invite result = " + result.getResult());
    }
}
