/*
 * On success, resets each deleted friend in UserManager and then reports true. On failure, reports
 * false and leaves local users untouched. Both paths log after notifying the optional callback.
 */
package com.nordafen.im;

import java.util.List;

final class DeleteFriendsCallback implements CloudCallback {
    final List deletedFriends;
    final GroupApi.ResultCallback callback;

    DeleteFriendsCallback(List deletedFriends, GroupApi.ResultCallback callback) {
        this.deletedFriends = deletedFriends;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The raw list is cast to List<User>, so each element must be a User, or the loop throws
        // ClassCastException before the callback runs.
        for (User user: (List<User>) deletedFriends)
            UserManager.getInstance().resetUser(user);

        if (callback != null)
            callback.onResult(true);

        String TAG = "CloudHelper";
        Logger.info(TAG, "deleteFriends onSuccess = " + response.getData());
    }

    @Override
    public void onFailed(ApiResponse response) {
        if (callback != null)
            callback.onResult(false);

        String TAG = "CloudHelper";
        Logger.info(TAG, "deleteFriends onFailed = " + response.getData());
    }
}
