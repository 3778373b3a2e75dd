// Stand-in for the Facebook Android SDK 4.x, whose login service can't be had: the login answers
// for the stand-in Facebook account of the stand-in server (standin.SignInState).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/** A successful login: the token and the permissions granted and declined. */
public class LoginResult {
    private final AccessToken accessToken;

    /**
     * Permission sets are dropped; the SDK's LoginResult keeps them.
     */
    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
                       Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
