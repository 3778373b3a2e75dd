/*
 * Passes Facebook SDK login outcomes on to a LoginResultHandler. Success goes through a
 * SignInResultAdapter, while cancel and error go straight to the handler. Each outcome carries the
 * Facebook auth object that the ExternalLoginActivity accessor returns.
 */
package com.nordafen.im;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.nordafen.im.me.account.ExternalLoginActivity;

public class ExternalFacebookCallback implements FacebookCallback
{
    final ExternalLoginActivity activity;
    final LoginResultHandler loginResultHandler;
    
    public ExternalFacebookCallback(final ExternalLoginActivity activity, final LoginResultHandler loginResultHandler) {
        this.activity = activity;
        this.loginResultHandler = loginResultHandler;
    }
    
    @Override
    public void onSuccess(final Object result) {
        // The interface is used raw, so the result arrives as Object and is cast to LoginResult
        // here.
        this.onFacebookSuccess((LoginResult)result);
    }
    
    public void onFacebookSuccess(final LoginResult loginResult) {
        AppLog.info("ExternalLoginActivity", "facebook login onSuccess!");
        new SignInResultAdapter(this.loginResultHandler).onSignInSuccess(ExternalLoginActivity.getFacebookAuth(this.activity));
    }
    
    @Override
    public void onCancel() {
        AppLog.info("ExternalLoginActivity", "facebook login onCancel");
        this.loginResultHandler.onSignInCanceled(ExternalLoginActivity.getFacebookAuth(this.activity));
    }
    
    @Override
    public void onError(final FacebookException ex) {
        AppLog.info("ExternalLoginActivity", "facebook login onError");
        // The SDK exception is handed on unchanged together with the auth object.
        this.loginResultHandler.onSignInFailed(ExternalLoginActivity.getFacebookAuth(this.activity), ex);
    }
}
