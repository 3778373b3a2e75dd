/*
 * Hides the fragment's progress overlay first. It then finishes the activity when removal returned
 * a group, or shows a failure toast with duration 3000 when the group is null.
 */
package com.nordafen.im;

class DeleteMembersResultTask extends TaskRunner.CallbackTask {

    final DeleteMembersCallback callbackOwner;
    final Group result;

    DeleteMembersResultTask(DeleteMembersCallback callbackOwner, Group result) {
        this.callbackOwner = callbackOwner;
        this.result = result;
    }

    @Override
    public void callback(Exception e) {
        callbackOwner.fragment.progressView.setShowing(false);
        if (result != null) {
            callbackOwner.fragment.getActivity().finish();
        } else {
            ToastUtils2.showToastResource(callbackOwner.fragment.getContext(), R.string.add_frd_delete_members_failed, 3000);
        }
    }
}
