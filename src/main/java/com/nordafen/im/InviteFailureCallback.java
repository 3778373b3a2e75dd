/*
 * Resets a contact row after a failed invite request: it notifies the item listener, clears
 * ContactItem.invited, brings back the invite button and then logs the response's result.
 */
package com.nordafen.im;

import android.view.View;

class InviteFailureCallback extends TaskRunner.CallbackTask {
    final ApiResponse result;
    final InviteCallback outer;
    InviteFailureCallback(InviteCallback outer,ApiResponse result){
        this.outer=outer;
        this.result=result;
    }
    @Override
    public void callback(Exception e) {
        if (outer.inviteClick.adapter.listener != null) {
            outer.inviteClick.adapter.listener.onItemClick(outer.inviteClick.contact);
        }
        // Setting the flag on the item itself keeps this state when getView rebinds the row later.
        outer.inviteClick.contact.invited = false;
        outer.inviteClick.holder.inviteButton.setVisibility(View.VISIBLE);
        outer.inviteClick.holder.alreadyInvitedText.setVisibility(View.GONE);

        Logger.debug("ReportSearchAdapter", "visiInvite failed,result =" + result.getResult());
    }
}
