/*
 * Token-refresh callback for LoadProfileTask. A successful refresh goes on to pull the profile
 * from the cloud, and a failure does nothing further.
 */
package com.nordafen.im;

class LoadProfileRefreshListener implements UserCenter.ResultCallback {
    final LoadProfileTask task;

    LoadProfileRefreshListener(LoadProfileTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (success) {
            task.fragment.pullUserInfo();
        }
    }
}
