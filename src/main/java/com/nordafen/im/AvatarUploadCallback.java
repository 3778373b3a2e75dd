/*
 * Builds a User from the avatar_origin and avatar_thumb fields of the upload response and passes
 * it on. The callback gets null when the call failed or the data can't be read.
 */
package com.nordafen.im;

import org.json.JSONObject;

final class AvatarUploadCallback implements CloudCallback {
    final GroupApi.ResultCallback callback;

    AvatarUploadCallback(GroupApi.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "upload avatar onsucess==" + response.getData());

        User avatar;
        try {
            JSONObject data = response.getData();
            // optString gives an empty string for a missing key instead of throwing, so only a
            // failure such as null data reaches the catch below.
            String avatarOrigin = data.optString("avatar_origin");
            String avatarThumb = data.optString("avatar_thumb");
            Logger.info(TAG, "avatarOrigin==" + avatarOrigin + ",avatarThumb==" + avatarThumb);
            avatar = new User(avatarOrigin, avatarThumb);
        } catch (Throwable e) {
            Logger.debug(TAG, e.getLocalizedMessage());
            callback.onResult(null);
            return;
        }

        // This try is kept apart from the parse try, so an exception thrown by the receiver can't
        // trigger a second onResult(null).
        try {
            callback.onResult(avatar);
        } catch (Throwable e) {

        }
    }

    @Override
    public void onFailed(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "upload avatar onfailed");
        callback.onResult(null);
    }
}
