package com.nordafen.im;

/**
 * On success removes the group, its members and its session locally, then reports true; on
 * failure reports false. The callback may be null.
 */
final class GroupQuitCallback implements CloudCallback {
    final String groupId;
    final GroupApi.ResultCallback callback;

    GroupQuitCallback(String groupId, GroupApi.ResultCallback callback) {
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "quitGroup onSuccess = " + groupId);
        // Local removal happens only after the server confirms the quit; a failure leaves local
        // state as it was.
        GroupManager.getInstance().removeGroup(groupId);
        if (callback != null)
            callback.onResult(true);
    }

    @Override
    public void onFailed(ApiResponse response) {
        String TAG = "CloudHelper";
        // The response must not be null here, since its data is logged.
        Logger.info(TAG, "quitGroup onFailed = " + groupId + ", " + response.getData());
        if (callback != null)
            callback.onResult(false);
    }
}
