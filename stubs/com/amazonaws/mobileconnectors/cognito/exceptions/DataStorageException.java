// Stand-in for aws-android-sdk-cognito (Amazon Cognito Sync), whose service can't be had: datasets
// are kept on the device and merged with the stand-in server's (standin.SignInState).
package com.amazonaws.mobileconnectors.cognito.exceptions;

import com.amazonaws.AmazonClientException;

/** A dataset could not be read, written or synchronized. */
public class DataStorageException extends AmazonClientException {
    public DataStorageException(String message) {
        super(message);
    }

    public DataStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
