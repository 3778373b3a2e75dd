// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/** A custom challenge step of a sign-in; the stand-in pool sets none. */
public class ChallengeContinuation {
}
