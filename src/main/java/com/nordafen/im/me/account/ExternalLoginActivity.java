/*
 * Signs in through Facebook as soon as the activity opens, with a progress view shown. onCreate
 * creates a CallbackManager and a Facebook provider, registers the provider and a
 * LoginResultHandler with the shared CredentialsHolder, and starts a login that asks for
 * public_profile and email. The result arrives in onActivityResult, which must pass it to the
 * CallbackManager so the registered callback runs. As a SignInView it has no typed credentials and
 * always reports FACEBOOK mode; its result, verification and reset hooks do nothing.
 */
package com.nordafen.im.me.account;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.CountryCodeItem;
import com.nordafen.im.CredentialsHolder;
import com.nordafen.im.ExternalFacebookCallback;
import com.nordafen.im.ExternalLoginCallback;
import com.nordafen.im.FacebookSignInProvider;
import com.nordafen.im.LoginResultHandler;
import com.nordafen.im.R;
import com.nordafen.im.SignInView;
import com.nordafen.im.StatusMessage;
import com.nordafen.im.me.account.widget.ProgressView;

import java.util.Arrays;

public class ExternalLoginActivity extends BaseActivity implements SignInView {

    private ProgressView progressView;
    private CallbackManager callbackManager;
    private FacebookSignInProvider facebookAuth;
    /**
     * Built when the field is initialised, so it already exists when initFacebookLogin passes it
     * to the handler.
     */
    private LoginResultHandler.LoginResultListener loginCallback = new ExternalLoginCallback(this);

    // Accessors used by the login callback classes.
    public static FacebookSignInProvider getFacebookAuth(ExternalLoginActivity activity) {
        return activity.facebookAuth;
    }

    public static ProgressView getProgressView(ExternalLoginActivity activity) {
        return activity.progressView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_account);
        progressView = (ProgressView) findViewById(R.id.progressView);
        // Shown at once because login starts without any user action.
        progressView.setShowing(true);
        initFacebookLogin();
    }

    /**
     * There are no input fields on this screen, so the account and password are empty and the
     * country code is null.
     */
    @Override
    public String getAccountId() {
        return "";
    }

    @Override
    public CountryCodeItem getCountryCode() {
        return null;
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public SignInMode getMode() {
        return SignInMode.FACEBOOK;
    }

    @Override
    public void setLoginResult(boolean isSuccess, StatusMessage msg) {

    }

    @Override
    public void showVerification(boolean isShow, boolean isSuccess, Bundle bundle, StatusMessage msg, CodeSubmitListener listener) {

    }

    @Override
    public void reset() {

    }

    private void initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        facebookAuth = new FacebookSignInProvider(callbackManager);
        CredentialsHolder holder = CredentialsHolder.getInstance();
        // The provider is stored before the handler is registered and before it is looked up by
        // class on the next lines.
        holder.setTokenProvider(facebookAuth);
        LoginResultHandler handler = new LoginResultHandler(getApplicationContext(), false, loginCallback);
        holder.setLoginResultHandler(this, handler);
        holder.getTokenProvider(FacebookSignInProvider.class, null);
        ExternalFacebookCallback callback = new ExternalFacebookCallback(this, handler);
        // The callback is registered before the login starts so the outcome has a receiver; it
        // shares the same handler that was given to the holder.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            // Without this forward, the Facebook result would never reach the registered callback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
