// Stand-in for aws-android-sdk-cognito (Amazon Cognito Sync), whose service can't be had: datasets
// are kept on the device and merged with the stand-in server's (standin.SignInState).
package com.amazonaws.mobileconnectors.cognito;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's default answers: conflicts go to the last writer; a dataset deleted or merged on the
 * server fails the synchronize, so the device copy is kept.
 */
public class DefaultSyncCallback implements Dataset.SyncCallback {
    private static final String TAG = "DefaultSyncCallback";

    @Override
    public void onSuccess(Dataset dataset, List<Record> updatedRecords) {
        Log.d(TAG, "onSuccess: " + updatedRecords.size() + " records updated");
    }

    @Override
    public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) {
        List<Record> resolved = new ArrayList<Record>();
        for (SyncConflict conflict : conflicts) {
            resolved.add(conflict.resolveWithLastWriter());
        }
        dataset.resolve(resolved);
        return true;
    }

    @Override
    public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
        Log.d(TAG, "onDatasetDeleted: " + datasetName);
        return false;
    }

    @Override
    public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
        Log.d(TAG, "onDatasetsMerged: " + datasetNames);
        return false;
    }

    @Override
    public void onFailure(DataStorageException dse) {
        Log.e(TAG, "onFailure", dse);
    }
}
