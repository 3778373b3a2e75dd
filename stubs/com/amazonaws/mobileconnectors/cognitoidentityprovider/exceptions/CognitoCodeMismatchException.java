// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions;

import com.amazonaws.AmazonClientException;

/** A confirmation code that does not match. */
public class CognitoCodeMismatchException extends AmazonClientException {
    public CognitoCodeMismatchException(String message) {
        super(message);
    }
}
