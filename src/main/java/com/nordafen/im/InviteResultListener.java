/*
 * Carries one invite's adapter, row holder and contact. onSuccess runs an InviteSuccessTask and
 * onFailed an InviteFailedTask through TaskRunner; both read these fields to update that row.
 */
package com.nordafen.im;

class InviteResultListener implements CloudCallback {

    final InviteFriendsAdapter adapter;
    
    final InviteFriendsAdapter.InviteHolder holder;

    final ContactWrapper contact;
    
    InviteResultListener(InviteFriendsAdapter adapter, InviteFriendsAdapter.InviteHolder holder, ContactWrapper contact) {
        this.adapter = adapter;
        this.holder = holder;
        this.contact = contact;
    }
    
    @Override
    public void onSuccess(ApiResponse resp) {
        InviteSuccessTask task = new InviteSuccessTask(this);
        TaskRunner.run(task);
    }

    @Override
    public void onFailed(ApiResponse resp) {
        InviteFailedTask task = new InviteFailedTask(this);
        TaskRunner.run(task);
    }

}
