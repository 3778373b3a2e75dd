// Stand-in for aws-android-sdk-cognito (Amazon Cognito Sync), whose service can't be had: datasets
// are kept on the device and merged with the stand-in server's (standin.SignInState).
package com.amazonaws.mobileconnectors.cognito;

/**
 * One key of a dataset: its value (null once removed), the sync count it was last synchronized at,
 * whether it changed on the device since, and when it was last written.
 */
public class Record {
    /**
     * The fields have no public getters, unlike the SDK's Record with getKey, getValue and the
     * rest.
     */
    final String key;
    final String value;
    final long syncCount;
    final boolean modified;
    final long lastModified;

    Record(String key, String value, long syncCount, boolean modified, long lastModified) {
        this.key = key;
        this.value = value;
        this.syncCount = syncCount;
        this.modified = modified;
        this.lastModified = lastModified;
    }
}
