// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions;

import com.amazonaws.AmazonClientException;

/** A password the pool does not accept. */
public class CognitoPasswordInvalidException extends AmazonClientException {
    public CognitoPasswordInvalidException(String message) {
        super(message);
    }
}
