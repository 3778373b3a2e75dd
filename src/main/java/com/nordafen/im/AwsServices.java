package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.services.lambda.AWSLambdaClient;

/**
 * {@link CognitoManager} under the name the Lambda call and the Visi ID sync use; it passes them
 * on.
 */
public class AwsServices {
    /**
     * Made once, eagerly; it keeps no clients itself, so every call asks CognitoManager afresh.
     */
    private static final AwsServices instance = new AwsServices();

    public static AwsServices getInstance() {
        return instance;
    }

    /** Cognito Sync, as CognitoManager.getSyncManager. */
    public CognitoSyncManager getSyncClient() {
        return CognitoManager.getInstance().getSyncManager();
    }

    public AWSLambdaClient getLambdaClient() {
        return CognitoManager.getInstance().getLambdaClient();
    }
}
