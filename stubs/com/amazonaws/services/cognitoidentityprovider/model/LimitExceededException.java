// Stand-in for the exceptions of aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools),
// whose service can't be had: thrown by the stand-in user pool when standin.SignInState refuses.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

/** Too many requests of one kind. */
public class LimitExceededException extends AmazonServiceException {
    public LimitExceededException(String message) {
        super(message);
    }
}
