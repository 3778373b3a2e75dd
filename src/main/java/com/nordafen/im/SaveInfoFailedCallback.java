/*
 * Failure path of SaveInfoResultListener. It hides the input activity's progress overlay and shows
 * the save-failed toast for 2000 ms, posted through TaskRunner as a callback-only task.
 */
package com.nordafen.im;

import com.nordafen.im.me.profile.edit.InputContentActivity;

class SaveInfoFailedCallback extends TaskRunner.CallbackTask {
    final SaveInfoResultListener owner;

    SaveInfoFailedCallback(SaveInfoResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void callback(Exception exception) {
        InputContentActivity.getProgressView(owner.activity).setShowing(false);
        ToastUtils2.showToastResource(owner.activity.getApplicationContext(),
                R.string.info_edit_info_failed_toast,
                2000);
    }
}
