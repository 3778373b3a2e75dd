/*
 * Handles the server reply to the user-id lookup made after sign-in. When the reply carries a user
 * id, the identity key and server id are stored, the returned user record is saved, the
 * forced-logout flag is cleared, and success is posted to the UI thread.
 */
package com.nordafen.im;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserIdCallback implements CloudCallback {
    final LoginResultHandler handler;
    final String userId;

    GetUserIdCallback(LoginResultHandler handler, String userId) {
        this.handler = handler;
        this.userId = userId;
    }

    @Override
    public void onSuccess(final ApiResponse response) {
        try {
            String serverUserId = response.getData().getString("user_id");
            // An empty id, a parse error or a failed request each fall back to visiInit with the
            // same identity id; the empty-id case also signs out of the identity manager first.
            if (TextUtils.isEmpty(serverUserId)) {
                CognitoManager.getInstance().getIdentityManager().signOut();
                handler.visiInit(userId);
            } else {
                AppLog.debug("LoginResult", "sign in onSuccess,getUserId onSuccess: " + serverUserId);
                UserCenter.getInstance().setUserKeyValue(userId);
                UserCenter.getInstance().setUserId(serverUserId);

                 JSONObject joUser = response.getData().getJSONObject("user");
                 handler.saveUser(joUser,serverUserId);

                 AccountPreferences.setForceLogout(false);
                 TaskRunner.runOnUiThread(new GetUserIdSuccessCallback(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.visiInit(userId);
        }
    }

    @Override
    public void onFailed(ApiResponse response) {
        AppLog.error("LoginResult", "getUserId onFailed: " + response.getData());
        handler.visiInit(userId);
    }
}
