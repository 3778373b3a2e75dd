/*
 * Forwards the search result: the whole response on success, or null on failure. Receivers
 * therefore test for null instead of reading an error code.
 */
package com.nordafen.im;

final class UserSearchCallback implements CloudCallback {
    final GroupApi.ResultCallback callback;

    UserSearchCallback(GroupApi.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "search cloud user onsucess==" + response.getData());
        // The callback must not be null, because neither handler checks it.
        callback.onResult(response);
    }

    @Override
    public void onFailed(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "search cloud user onfailed");
        callback.onResult(null);
    }
}
