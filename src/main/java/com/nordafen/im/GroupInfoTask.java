/*
 * Runnable that requests one group's info for the current user, whose id is read when the task
 * runs.
 */
package com.nordafen.im;

final class GroupInfoTask implements Runnable {
    final String groupId;
    final CloudCallback callback;

    GroupInfoTask(String groupId, CloudCallback callback) {
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void run() {
        CloudApi.getGroupInfo(UserCenter.getInstance().getUserId(), groupId, callback);
    }
}
