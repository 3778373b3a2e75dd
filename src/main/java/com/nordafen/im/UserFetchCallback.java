package com.nordafen.im;

import org.json.JSONException;

/**
 * Turns a visi_get_userinfo response into a User, saves it locally and passes it on, or null when
 * the call failed.
 */
final class UserFetchCallback implements CloudCallback {
    final GroupApi.ResultCallback callback;

    UserFetchCallback(GroupApi.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "getUserInfo onSuccess = " + response.getData());
        User user = null;
        try {
            // A JSON error leaves user null and skips saving. The callback below still runs and
            // receives null.
            user = JsonUtils.fromJson(response.getData().getJSONObject("user").toString(), User.class);
            UserManager.getInstance().saveUser(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on both outcomes of the parse, so the callback always gets exactly one result.
        callback.onResult(user);
    }

    @Override
    public void onFailed(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "getUserInfo onFailed = " + response.getData());
        callback.onResult(null);
    }
}
