// Stand-in for the exceptions of aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools),
// whose service can't be had: thrown by the stand-in user pool when standin.SignInState refuses.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

/** A parameter the service does not accept, such as a badly formed phone number. */
public class InvalidParameterException extends AmazonServiceException {
    public InvalidParameterException(String message) {
        super(message);
    }
}
