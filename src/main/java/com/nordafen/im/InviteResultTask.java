/*
 * Hides the progress overlay first. A returned group then sets activity result code 1001 and
 * finishes; a null group shows the invite-failed toast with duration 3000 and leaves the screen
 * open.
 */
package com.nordafen.im;

class InviteResultTask extends TaskRunner.CallbackTask {

    final InviteMembersCallback callbackOwner;
    final Group result;

    InviteResultTask(InviteMembersCallback callbackOwner, Group result) {
        this.callbackOwner = callbackOwner;
        this.result = result;
    }

    @Override
    public void callback(Exception e) {
        callbackOwner.fragment.progressView.setShowing(false);
        if (result != null) {
            callbackOwner.fragment.getActivity().setResult(1001);
            callbackOwner.fragment.getActivity().finish();
        } else {
            ToastUtils2.showToastResource(callbackOwner.fragment.getContext(), R.string.add_frd_invite_to_group_failed, 3000);
        }
    }
}
