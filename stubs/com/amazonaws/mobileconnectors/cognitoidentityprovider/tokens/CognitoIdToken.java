// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

/** The id token of a session, the token identity federation takes. */
public class CognitoIdToken {
    private final String token;

    public CognitoIdToken(String jwtToken) {
        this.token = jwtToken;
    }

    public String getJWTToken() {
        return token;
    }

    @Override
    public String toString() {
        return token;
    }
}
