/*
 * Handles the reply to the init call made by VisiInitTask. A non-empty user id is stored with the
 * Cognito identity key, and the task's profile is then uploaded with the returned registration
 * time, which is 0 when absent. An empty id, a missing user_id key, which makes getString throw,
 * or a failed request all lead to signOut and a reported failure.
 */
package com.nordafen.im;

import android.text.TextUtils;

import org.json.JSONException;

class VisiInitCallback implements CloudCallback {
    final VisiInitTask task;
    VisiInitCallback(VisiInitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(final ApiResponse response) {
        try {
            String serverUserId = response.getData().getString("user_id");
            long registTime = response.getData().optLong("regist_time");

            if(TextUtils.isEmpty(serverUserId)){
                AppLog.error("LoginResult", "sigin-in success,visiInit onSuccess,userId is null, need re-sign-in.");
                task.handler.signOut();
            } else {
                AppLog.debug("LoginResult", "sigin-in success,visiInit onSuccess,userId: " + serverUserId);
                UserCenter.getInstance().setUserKeyValue(task.userId);
                UserCenter.getInstance().setUserId(serverUserId);
                task.handler.uploadUserInfo(task.userInfo,registTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            task.handler.signOut();
        }
    }

    @Override
    public void onFailed(final ApiResponse response) {
        AppLog.error("LoginResult", "visiInit onFailed: " + response.getData());
        task.handler.signOut();
    }
}
