/*
 * Runs when the server returned an empty users list: it shows the no-contacts layout and hides the
 * overlay, without an analytics event.
 */
package com.nordafen.im;

import android.view.View;

class NoUsersTask extends TaskRunner.CallbackTask{
    final ReportResultCallback owner;

    NoUsersTask(ReportResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void callback(Exception e) {
        owner.task.fragment.noContactsLayout.setVisibility(View.VISIBLE);
        owner.task.fragment.progressView.setShowing(false);
    }
}
