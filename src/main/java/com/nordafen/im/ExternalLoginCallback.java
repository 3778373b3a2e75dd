/*
 * Ends the external login activity when the login result handler reports back, and hides its
 * progress view in every case. Only success sets a result before finishing. Cancel and failure
 * show the login error toast and finish without one, so the caller sees a canceled result.
 */
package com.nordafen.im;

import com.nordafen.im.me.account.ExternalLoginActivity;

public class ExternalLoginCallback implements LoginResultHandler.LoginResultListener
{
    final ExternalLoginActivity activity;
    
    public ExternalLoginCallback(final ExternalLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onLoginSuccess(final String result) {
        AppLog.info("ExternalLoginActivity", "Seeya login with facebook onSuccess");
        ExternalLoginActivity.getProgressView(this.activity).setShowing(false);
        // For request 14, LoginFragment treats this RESULT_OK as its cue to close the login screen
        // too.
        this.activity.setResult(-1);
        this.activity.finish();
    }
    
    @Override
    public void onCancel() {
        ToastUtils2.showToastResource(this.activity, R.string.login_error, 3000);
        ExternalLoginActivity.getProgressView(this.activity).setShowing(false);
        this.activity.finish();
    }
    
    @Override
    public void onLoginFailed() {
        ToastUtils2.showToastResource(this.activity, R.string.login_error, 3000);
        ExternalLoginActivity.getProgressView(this.activity).setShowing(false);
        this.activity.finish();
    }
}
