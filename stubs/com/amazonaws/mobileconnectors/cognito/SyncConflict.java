// Stand-in for aws-android-sdk-cognito (Amazon Cognito Sync), whose service can't be had: datasets
// are kept on the device and merged with the stand-in server's (standin.SignInState).
package com.amazonaws.mobileconnectors.cognito;

/** A key changed both on the device and on the server since the last synchronize. */
public class SyncConflict {
    /**
     * This stub has no getKey, getLocalRecord or getRemoteRecord, unlike the SDK.
     */
    private final Record remote;
    private final Record local;

    SyncConflict(Record remote, Record local) {
        this.remote = remote;
        this.local = local;
    }

    /** The device value wins; it goes to the server at the next push. */
    public Record resolveWithLocalRecord() {
        return new Record(local.key, local.value, remote.syncCount, true, local.lastModified);
    }

    /** The server value wins. */
    public Record resolveWithRemoteRecord() {
        return new Record(remote.key, remote.value, remote.syncCount, false, remote.lastModified);
    }

    /** The value written last wins. */
    public Record resolveWithLastWriter() {
        return remote.lastModified > local.lastModified ? resolveWithRemoteRecord() : resolveWithLocalRecord();
    }
}
