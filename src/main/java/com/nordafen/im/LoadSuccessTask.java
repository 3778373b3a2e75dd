/*
 * Runs after a successful upload report: it closes a visible retry dialog, hides the overlay and
 * builds the list, with the non-VISI contacts as the indexed list and the VISI users as the
 * starred section.
 */
package com.nordafen.im;

class LoadSuccessTask extends TaskRunner.CallbackTask {
    final ReportCallbackImpl callbackImpl;

    LoadSuccessTask(ReportCallbackImpl callbackImpl) {
        this.callbackImpl = callbackImpl;
    }

    @Override
    public void callback(Exception e) {
        if (callbackImpl.fragment.retryDialog != null && callbackImpl.fragment.retryDialog.isVisible()) {
            callbackImpl.fragment.retryDialog.dismiss();
        }
        callbackImpl.fragment.progressView.setShowing(false);
        callbackImpl.fragment.showContacts(callbackImpl.fragment.nonVisiUsers, callbackImpl.fragment.visiUsers);
    }
}
