/*
 * Handles the outcome of pushing the user_info dataset, which LocalDatasetPushTask starts with the
 * owner's pushCallback. Conflicts are resolved in favor of the local records and merged datasets
 * are deleted. Both of these count toward pushExcepCount, and the fourth such callback in a row
 * stops the sync with a failure. On success the dataset is read back into the owner's cached user
 * and the user store. Each outcome posts a task that calls the owner's listener, when one is set.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PushSyncCallback implements Dataset.SyncCallback {
    final UserCenter owner;
    /**
     * Shared by the conflict and merge callbacks and kept across pushes; it is reset by success,
     * by failure or by reaching the limit, but not by a deleted dataset.
     */
    int pushExcepCount = 0;

    PushSyncCallback(UserCenter userCenter) {
        this.owner = userCenter;
    }

    @Override
    public void onFailure(DataStorageException exception) {
        AppLog.info("UserCenter", "push user info to cloud failure:" + exception.getMessage().toString());
        if (this.pushExcepCount != 0) {
            this.pushExcepCount = 0;
        }
        exception.printStackTrace();
        if (this.owner.listener != null) {
            TaskRunner.execute(new PushFailureTask(this));
        }
    }

    @Override
    public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) {
        AppLog.info("UserCenter", "push userinfo to cloud,onConflict==" + dataset + ",conflicts==" + conflicts + ",count:" + this.pushExcepCount);
        this.pushExcepCount++;
        // With counts 1 to 3 the conflicts are resolved; on 4 the count resets and returning false
        // tells the sync to stop.
        if (this.pushExcepCount > 3) {
            this.pushExcepCount = 0;
            if (this.owner.listener != null) {
                TaskRunner.execute(new PushConflictLimitTask(this));
            }
            return false;
        }
        ArrayList resolvedRecords = new ArrayList();
        Iterator it = conflicts.iterator();
        while (it.hasNext()) {
            // Local values win every conflict, so the push overwrites what the cloud holds for
            // those keys.
            resolvedRecords.add(((SyncConflict) it.next()).resolveWithLocalRecord());
        }
        dataset.resolve(resolvedRecords);
        return true;
    }

    @Override
    public void onSuccess(Dataset dataset, List<Record> changedRecords) {
        AppLog.info("UserCenter", "push user info to cloud sucess");
        if (this.pushExcepCount != 0) {
            this.pushExcepCount = 0;
        }
        // The pushed values are read back from the dataset and saved, which keeps the cached user
        // and the user store in line with what was pushed.
        User localUserInfo = this.owner.loadLocalUserInfo();
        this.owner.saveUserInfo(localUserInfo);
        if (this.owner.listener != null) {
            TaskRunner.execute(new PushSuccessTask(this));
        }
    }

    @Override
    public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
        AppLog.info("UserCenter", "push user info to cloud, onDatasetDeleted");
        if (this.owner.listener != null) {
            TaskRunner.execute(new PushDeletedTask(this));
        }
        return false;
    }

    @Override
    public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
        AppLog.debug("UserCenter", "push user info to cloud,found merged datasets: " + datasetNames.toString() + "pushExcepCount=" + this.pushExcepCount);
        this.pushExcepCount++;
        // Uses the same limit and the same count as conflicts, so two conflicts followed by two
        // merges also reach it.
        if (this.pushExcepCount > 3) {
            this.pushExcepCount = 0;
            if (this.owner.listener != null) {
                TaskRunner.execute(new PushMergeLimitTask(this));
            }
            return false;
        }
        Iterator it = datasetNames.iterator();
        while (it.hasNext()) {
            String datasetName = (String) it.next();
            CognitoManager cognitoManager = CognitoManager.getInstance();
            CognitoSyncManager cognitoSyncManager = cognitoManager.getSyncManager();
            cognitoSyncManager.openOrCreateDataset(datasetName).delete();
        }
        return true;
    }
}
