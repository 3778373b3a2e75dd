/*
 * Reports the add-friend cloud call to an optional result callback as a boolean: true on success
 * and false on failure. Both paths log the response data first.
 */
package com.nordafen.im;

final class AddFriendsCallback implements CloudCallback {
    final GroupApi.ResultCallback callback;


    AddFriendsCallback(GroupApi.ResultCallback callback) { this.callback = callback; }

    @Override
    public void onSuccess(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "addFriends onSuccess = " + response.getData());
        if (callback != null)
            callback.onResult(true);
    }

    @Override
    public void onFailed(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "addFriends onFailed = " + response.getData());
        if (callback != null)
            callback.onResult(false);
    }
}
