/*
 * Posted by ProfileEditFragment.showErrorToast to end a failed update. It hides the progress
 * overlay and shows the given string resource as a toast for 2000 ms.
 */
package com.nordafen.im;

class ShowErrorToastCallback extends TaskRunner.CallbackTask {
    final ProfileEditFragment fragment;
    final int messageResId;

    ShowErrorToastCallback(ProfileEditFragment fragment, int messageResId) {
        this.fragment = fragment;
        this.messageResId = messageResId;
    }

    @Override
    public void callback(Exception exception) {
        fragment.progressView.setShowing(false);
        ToastUtils2.showToastResource(fragment.getActivity(),
                messageResId,
                2000);
    }
}
