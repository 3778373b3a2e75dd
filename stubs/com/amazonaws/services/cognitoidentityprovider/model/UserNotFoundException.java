// Stand-in for the exceptions of aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools),
// whose service can't be had: thrown by the stand-in user pool when standin.SignInState refuses.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

/** No such account. */
public class UserNotFoundException extends AmazonServiceException {
    public UserNotFoundException(String message) {
        super(message);
    }
}
