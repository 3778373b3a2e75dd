/*
 * Receives the outcome of a CloudApi.invite call and posts InviteSuccessCallback or
 * InviteFailureCallback through TaskRunner, keeping the click listener that gives access to the
 * row.
 */
package com.nordafen.im;

class InviteCallback implements CloudCallback {
    final InviteClickListener2 inviteClick;
    InviteCallback(InviteClickListener2 inviteClick){
        this.inviteClick=inviteClick;
    }
    @Override
    public void onSuccess(ApiResponse result) {
        TaskRunner.post(new InviteSuccessCallback(this,result));
    }

    @Override
    public void onFailed(ApiResponse result) {
        TaskRunner.post(new InviteFailureCallback(this,result));
    }


}
