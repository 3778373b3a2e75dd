// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions;

import com.amazonaws.AmazonClientException;

/** A confirmation code that has expired. */
public class CognitoCodeExpiredException extends AmazonClientException {
    public CognitoCodeExpiredException(String message) {
        super(message);
    }
}
