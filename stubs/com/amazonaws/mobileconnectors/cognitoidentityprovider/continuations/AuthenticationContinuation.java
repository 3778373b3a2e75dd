// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/**
 * Handed to AuthenticationHandler.getAuthenticationDetails: the app sets the details and continues;
 * the user that asked carries the sign-in on.
 */
public abstract class AuthenticationContinuation {
    protected AuthenticationDetails authenticationDetails;

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public abstract void continueTask();
}
