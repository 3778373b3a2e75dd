/*
 * Exposes the Facebook SDK's current access token as a TokenProvider. Authentication state, token
 * and sign-out go straight to the SDK's static AccessToken, Profile and LoginManager. No sign-in
 * button wiring is provided.
 */
package com.nordafen.im;

import android.app.Activity;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

public class FacebookSignInProvider implements TokenProvider {
    private CallbackManager callbackManager;

    public FacebookSignInProvider(CallbackManager c) {
        callbackManager = c;
    }

    @Override
    public String getProviderName() {
        return "facebook provider";
    }

    @Override
    public String getProviderDomain() {
        return "graph.facebook.com";
    }

    @Override
    public boolean isAuthenticated() {
        // Both a current token and a loaded profile are required.
        return (AccessToken.getCurrentAccessToken() != null) &&
                (Profile.getCurrentProfile() != null);
    }

    @Override
    public String getToken() {
        // Gives an empty string, not null, when no token exists.
        return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken() : "";
    }

    @Override
    public String refreshToken() {
        // The refresh runs asynchronously, so the returned token is the one current at the time of
        // the call.
        AccessToken.refreshCurrentAccessTokenAsync();
        return AccessToken.getCurrentAccessToken().getToken();
    }

    @Override
    public void signOut() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public View.OnClickListener createClickListener(Activity activity, View signInButton, CognitoSyncClient.SignInResultListener r) {
        // Gives null; the caller gets no click listener from this provider.
        return null;
    }
}
