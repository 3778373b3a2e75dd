// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

/** A remembered device; the stand-in pool tracks none, so sign-ins report null. */
public class CognitoDevice {
}
