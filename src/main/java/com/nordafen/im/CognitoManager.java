package com.nordafen.im;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.services.lambda.AWSLambdaClient;

/**
 * The app's AWS clients, built once from the application context around the user's identity
 * ({@link CognitoSyncClient}): Cognito Sync for the profile dataset, Lambda for the backend
 * functions, push and Mobile Analytics.
 */
public class CognitoManager {
    static final String ANALYTICS_APP_ID = "YOUR_MOBILE_ANALYTICS_APP_ID";

    private static CognitoManager instance;

    private final Context context;
    private final CognitoSyncClient syncClient;
    private final CognitoSyncManager syncManager;
    private AWSLambdaClient lambdaClient;
    private SnsClient snsClient;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized CognitoManager getInstance() {
        if (instance == null) {
            instance = new CognitoManager(AppContext.getContext());
        }
        return instance;
    }

    private CognitoManager(Context context) {
        this.context = context;
        syncClient = new CognitoSyncClient(context);
        // The sync manager shares the identity's credentials provider, so a new login changes whom
        // it syncs as.
        syncManager = new CognitoSyncManager(context, DefaultRegion.region, syncClient.getCredentialsProvider());
    }

    public CognitoSyncClient getSyncClient() {
        return syncClient;
    }

    /** The identity, under the name the sign-in handlers use. */
    public CognitoSyncClient getIdentityManager() {
        return syncClient;
    }

    /** The identity, under the name the analytics collector uses. */
    public CognitoSyncClient getUser() {
        return syncClient;
    }

    public CognitoSyncManager getSyncManager() {
        return syncManager;
    }

    /**
     * Built on first use and then reused. Synchronized so that all threads get the same client.
     */
    public synchronized AWSLambdaClient getLambdaClient() {
        if (lambdaClient == null) {
            lambdaClient = new AWSLambdaClient(syncClient.getCredentialsProvider());
        }
        return lambdaClient;
    }

    public MobileAnalyticsManager getAnalyticsManager() {
        // getOrCreateInstance returns the existing manager for this app id, so repeated calls do
        // not build a new one.
        return MobileAnalyticsManager.getOrCreateInstance(context, ANALYTICS_APP_ID, DefaultRegion.region,
                syncClient.getCredentialsProvider());
    }

    /**
     * Built on first use, like the Lambda client, and shared afterwards.
     */
    public synchronized SnsClient getSnsClient() {
        if (snsClient == null) {
            snsClient = new SnsClient(context, syncClient.getCredentialsProvider());
        }
        return snsClient;
    }

    /** The push client, under the name logout uses. */
    public SnsClient getPushClient() {
        return getSnsClient();
    }
}
