// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;

/** The tokens of a signed-in user; valid until they expire. */
public class CognitoUserSession {
    final String username;
    final String idToken;
    final String accessToken;
    final String refreshToken;
    final long expiration;

    CognitoUserSession(String username, String idToken, String accessToken, String refreshToken, long expiration) {
        this.username = username;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiration = expiration;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expiration;
    }

    public CognitoIdToken getIdToken() {
        return new CognitoIdToken(idToken);
    }
}
