package com.nordafen.im;

import android.app.Activity;
import android.view.View;

/**
 * A sign-in provider (the Cognito user pool, Facebook): the token it signed the user in with,
 * which Cognito Identity trades for the user's identity under the provider's login domain.
 */
public interface TokenProvider extends SignInProvider {
    String getProviderName();

    /** The login key of the identity pool, e.g. "graph.facebook.com". */
    String getProviderDomain();

    boolean isAuthenticated();

    String getToken();

    String refreshToken();

    void signOut();

    /** Binds the provider's sign-in to a button of the activity; the result goes to the listener. */
    View.OnClickListener createClickListener(Activity activity, View signInButton,
                                             CognitoSyncClient.SignInResultListener resultListener);

    /**
     * SignInProvider's name is answered with getProviderName, so implementations supply one name
     * and the two never differ.
     */
    @Override
    default String getName() {
        return getProviderName();
    }
}
