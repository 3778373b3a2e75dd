/*
 * Static push entry points: openPushAsync runs OpenPushTask on TaskRunner, and bindPushToken sends
 * the token with BindTokenCallback. removePushToken marks push unbound right after requesting
 * removal, without checking the result.
 */
package com.nordafen.im;

public class PushHelper {
    public static void openPushAsync(String userId) {
        TaskRunner.execute(new OpenPushTask(userId));
    }

    public static void bindPushToken(String userId, String token) {
        AppLog.d("Cloud.PushServiceHelper", "Push *Bind token*");
        CloudApi.bindToken(userId, token, new BindTokenCallback());
    }

    public static void removePushToken(UserCenter.LogoutListener l) {
        CloudApi.removeToken(UserCenter.getInstance().getUserId(), new RemoveTokenCallback(l));
        AppPreferences.setPushBound(false);
    }
}
