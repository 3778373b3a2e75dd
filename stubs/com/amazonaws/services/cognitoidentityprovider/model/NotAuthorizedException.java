// Stand-in for the exceptions of aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools),
// whose service can't be had: thrown by the stand-in user pool when standin.SignInState refuses.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

/** Not allowed, such as a wrong password or an expired token. */
public class NotAuthorizedException extends AmazonServiceException {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
