/*
 * Handles the reply to an S3 config request. A body that parses into S3ConfigInfo is stamped with
 * the current time and stored in AccountPreferences. A parse error or a failed call asks
 * fetchConfigWithRetry for another attempt with the same two arguments.
 */
package com.nordafen.im;

final class S3ConfigCallback implements CloudCallback {
    final String configKey;
    final String configName;
    /**
     * Holds the attempt count after fetchConfigWithRetry has already incremented it. That method
     * adds one more and sends nothing past 5, so one fetchConfig chain sends at most five
     * requests.
     */
    final int retryCount;

    S3ConfigCallback(String configKey, String configName, int retryCount) {
        this.configKey = configKey;
        this.configName = configName;
        this.retryCount = retryCount;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        try {
            S3ConfigInfo s3ConfigInfo = JsonUtils.fromJson(response.getBody().toString(), S3ConfigInfo.class);
            s3ConfigInfo.lastRefreshTimeStamp = System.currentTimeMillis();
            AccountPreferences.setS3Config(s3ConfigInfo);
        } catch (Exception e) {
            S3ClientHelper.fetchConfigWithRetry(configKey, configName, retryCount);
            ImLogger.e("IMK.S3Client", "visiInitS3Config onFailed: " + response.getBody());
        }
    }

    @Override
    public void onFailed(ApiResponse response) {
        S3ClientHelper.fetchConfigWithRetry(configKey, configName, retryCount);
        ImLogger.e("IMK.S3Client", "visiInitS3Config onFailed: " + response.getBody());
    }
}
