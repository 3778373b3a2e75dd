// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

/** Outcome of a call that returns nothing. */
public interface GenericHandler {
    void onSuccess();

    void onFailure(Exception exception);
}
