package com.nordafen.im;

import android.text.TextUtils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

/**
 * Holds one cached client and rebuilds it whenever a different region, or a different endpoint in
 * the stored config, is requested.
 */
public class S3ClientHelper {
    private static AmazonS3Client cachedClient;
    private static Regions cachedRegion;
    private static String cachedEndpoint;

    /**
     * Not synchronized; concurrent calls with different regions may each build a client, and the
     * last write is kept.
     */
    public static AmazonS3Client getClient(Regions regionName) {
        S3ConfigInfo s3ConfigInfo = AccountPreferences.getS3Config();
        if (cachedRegion == null || regionName != cachedRegion || cachedClient == null
                || !TextUtils.equals(s3ConfigInfo.endpoint, cachedEndpoint)) {
            ClientConfiguration clientConfig = new ClientConfiguration();
            clientConfig.setUserAgent("MobileHub YOUR_MOBILEHUB_PROJECT_ID aws-my-sample-app-android-v0.13");

            AmazonS3Client instance;
            // Key-pair credentials from the stored config when it gives them; CN_NORTH_1 falls
            // back to built-in values when a field is empty. Other regions without keys use the
            // Cognito credentials provider.
            if (regionName.equals(Regions.CN_NORTH_1) || !TextUtils.isEmpty(s3ConfigInfo.cnAccessKey)) {
                String cnAccessKey = TextUtils.isEmpty(s3ConfigInfo.cnAccessKey) ? Base64Util.decodeBase64("QUtJQU9ZTVY1WFJBNEdXNkZPSUE=") : s3ConfigInfo.cnAccessKey;
                String cnSecretKey = TextUtils.isEmpty(s3ConfigInfo.cnSecretKey) ? Base64Util.decodeBase64("TVaSk60nQEc4lLFmO4V7OYPKIKSlPChXhUTpN8LDcjUhDWnnZdbzqV==") : s3ConfigInfo.cnSecretKey;
                BasicAWSCredentials provider = new BasicAWSCredentials(cnAccessKey, cnSecretKey);
                instance = new AmazonS3Client(provider, clientConfig);
            } else {
                CognitoSyncClient provider = CognitoManager.getInstance().getSyncClient();
                instance = new AmazonS3Client(provider.getCredentialsProvider(), clientConfig);
            }
            // The region first: setRegion replaces the endpoint with the region's own.
            instance.setRegion(Region.getRegion(regionName));
            if (!TextUtils.isEmpty(s3ConfigInfo.endpoint)) {
                // The config's endpoint is addressed path style, "<endpoint>/<bucket>/<key>".
                ImLogger.d("IMK", "obtainS3Client: serviceEndpoint=" + s3ConfigInfo.endpoint);
                instance.setEndpoint(s3ConfigInfo.endpoint);
                instance.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            } else if (regionName.equals(Regions.CN_NORTH_1) && ImLogger.isDebug()) {
                String serviceEndpoint = "http://" + Region.getRegion(regionName).getServiceEndpoint("s3");
                ImLogger.d("IMK", "obtainS3Client: serviceEndpoint=" + serviceEndpoint);
                instance.setEndpoint(serviceEndpoint);
            }

            cachedRegion = regionName;
            cachedEndpoint = s3ConfigInfo.endpoint;
            cachedClient = instance;
        }
        return cachedClient;
    }

    public static void fetchConfig(String countryCode, String phoneNumber) {
        fetchConfigWithRetry(countryCode, phoneNumber, 0);
    }

    /**
     * retryTime counts attempts made so far; fetchConfig starts at 0, so at most 5 requests are
     * made (attempts 1 through 5).
     */
    static void fetchConfigWithRetry(String countryCode, String phoneNumber, int retryTime) {
        ArgChecker.checkNotNull(countryCode);
        ArgChecker.checkNotNull(phoneNumber);

        retryTime++;
        if (retryTime <= 5) {
            CloudApi.getS3Config(countryCode, phoneNumber, new S3ConfigCallback(countryCode, phoneNumber, retryTime));
        }
    }
}
