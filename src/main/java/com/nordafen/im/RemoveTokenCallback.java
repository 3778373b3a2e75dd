/*
 * Handles the server's answer to a token removal. Success and failure do the same local sign-out:
 * unregister the push client, clear the user key and id, and broadcast the logout. Each then
 * schedules a task through TaskRunner, SignoutCallback or FailedSignoutCallback, which calls
 * onLogout when a listener was given.
 */
package com.nordafen.im;

final class RemoveTokenCallback implements CloudCallback {
    final UserCenter.LogoutListener signoutListener;

    RemoveTokenCallback(UserCenter.LogoutListener l) {
        signoutListener = l;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        AppLog.d("Cloud.PushServiceHelper", "removeToken onSignout = " + response.getMessage());
        CognitoManager.getInstance().getPushClient().unregister();
        UserCenter.getInstance().setUserKeyValue(null);
        UserCenter.getInstance().setUserId(null);
        AppBroadcasts.broadcastLogout(AppContext.getContext());
        TaskRunner.execute(new SignoutCallback(this));
    }

    @Override
    public void onFailed(ApiResponse response) {
        AppLog.d("Cloud.PushServiceHelper", "removeToken onFailed = " + response.getMessage());
        CognitoManager.getInstance().getPushClient().unregister();
        UserCenter.getInstance().setUserKeyValue(null);
        UserCenter.getInstance().setUserId(null);
        AppBroadcasts.broadcastLogout(AppContext.getContext());
        TaskRunner.execute(new FailedSignoutCallback(this));
    }
}
