/*
 * Relays the upload outcome from ReportResultCallback to TaskRunner, wrapping success in
 * LoadSuccessTask and failure in LoadFailureTask, which then update the fragment.
 */
package com.nordafen.im;

/**
 * callback for updating views.
 */


class ReportCallbackImpl implements AddFriendContactsFragment.ReportListener {

    final AddFriendContactsFragment fragment;

    ReportCallbackImpl(AddFriendContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReportSuccess() {
        TaskRunner.execute(new LoadSuccessTask(this));
    }

    @Override
    public void onReportFailure() {
        TaskRunner.execute(new LoadFailureTask(this));
    }
}
