/*
 * Receives the result of syncing the profile map after visiInit. Success posts onLoginSuccess to
 * the UI thread; failure signs out and reports failure through the handler. Both outcomes record
 * an analytics event.
 */
package com.nordafen.im;

class UploadUserInfoCallback implements UserCenter.SyncListener {
    final LoginResultHandler handler;

    UploadUserInfoCallback(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        TaskRunner.runOnUiThread(new UploadUserInfoSuccessCallback(this));
        UIAnalyticsProfile.collectCogSyncPushUserinfos(handler.context,"push_userinfos_success");
    }

    @Override
    public void onFailure() {
        AppLog.error("LoginResult", "sign-in success,upload userinfo failed,need re-sign-in.");
        handler.signOut();
        UIAnalyticsProfile.collectCogSyncPushUserinfos(handler.context,"push_userinfos_failed");
    }

}
