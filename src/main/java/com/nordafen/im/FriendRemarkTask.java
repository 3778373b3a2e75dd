/*
 * Runnable that sends a remark for the friend userId. The current user's id is read from
 * UserCenter when the task runs.
 */
package com.nordafen.im;

final class FriendRemarkTask implements Runnable {
    final String userId;
    final String remark;
    final CloudCallback callback;

    FriendRemarkTask(String userId, String remark, CloudCallback callback) {
        this.userId = userId;
        this.remark = remark;
        this.callback = callback;
    }

    @Override
    public void run() {
        CloudApi.setFriendRemark(UserCenter.getInstance().getUserId(), userId, remark, callback);
    }
}
