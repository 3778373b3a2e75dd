/*
 * Runs when the upload report fails: it hides the loading overlay and offers the retry dialog,
 * whose OK button reloads contacts.
 */
package com.nordafen.im;

class LoadFailureTask extends TaskRunner.CallbackTask {
    final ReportCallbackImpl callbackImpl;
    LoadFailureTask(ReportCallbackImpl callbackImpl) {
        this.callbackImpl = callbackImpl;
    }

    @Override
    public void callback(Exception e) {
        callbackImpl.fragment.progressView.setShowing(false);
        callbackImpl.fragment.showRetryDialog();
    }
}
