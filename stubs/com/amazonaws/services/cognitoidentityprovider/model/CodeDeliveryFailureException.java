// Stand-in for the exceptions of aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools),
// whose service can't be had: thrown by the stand-in user pool when standin.SignInState refuses.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

/** The code could not be delivered. */
public class CodeDeliveryFailureException extends AmazonServiceException {
    public CodeDeliveryFailureException(String message) {
        super(message);
    }
}
