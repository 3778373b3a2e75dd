/*
 * Receives the outcome of the user_info pull that UserCenter.syncWithCloud starts. On success it
 * clears the owner's syncing flag. Each outcome posts a success, failure or merge-limit task that
 * calls the owner's listener, when one is set. failureCount counts merge callbacks in a row and is
 * reset by any success or failure.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DefaultSyncCallback;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.Iterator;
import java.util.List;

class PullSyncCallback extends DefaultSyncCallback
{
  final UserCenter owner;
  /**
   * One instance serves every pull, so the count carries across syncWithCloud calls until a
   * success, a failure or reaching the limit resets it.
   */
  int failureCount = 0;

  PullSyncCallback(UserCenter userCenter)
  {
    this.owner = userCenter;
  }

  @Override
  public void onSuccess(Dataset dataset, List<Record> changedRecords)
  {
    super.onSuccess(dataset, changedRecords);
    this.owner.syncing = false;
    if (this.failureCount != 0) {
      this.failureCount = 0;
    }
    AppLog.info("UserCenter", "pull cloud dataset onsuccess.");
    if (this.owner.listener != null)
      TaskRunner.execute(new PullSuccessTask(this));
  }

  @Override
  public void onFailure(DataStorageException exception)
  {
    AppLog.info("UserCenter", "pull cloud dataset onFailure.:" + exception.getMessage());
    if (this.failureCount != 0)
      this.failureCount = 0;
    exception.printStackTrace();
    if (this.owner.listener != null)
      TaskRunner.execute(new PullFailureTask(this));
    super.onFailure(exception);
  }

  @Override
  public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames)
  {
    boolean f = false;
    this.failureCount += 1;
    // The fourth merge callback without a reset in between (counts 1, 2 and 3, then 4) resets the
    // count, reports failure and returns false to stop the sync.
    if (this.failureCount > 3)
    {
      this.failureCount = 0;
      if (this.owner.listener != null)
        TaskRunner.execute(new PullMergeLimitTask(this));
      return f;
    }
    // Below the limit, each merged dataset is deleted locally and returning true lets the sync go
    // on.
    Iterator iterator = datasetNames.iterator();
    while (iterator.hasNext())
    {
      String datasetName = (String)iterator.next();
      AppLog.debug("UserCenter", "found merged datasets: " + datasetName);
      CognitoManager cognitoManager = CognitoManager.getInstance();
      CognitoSyncManager cognitoSyncManager = cognitoManager.getSyncManager();
      Dataset rmDataSet = cognitoSyncManager.openOrCreateDataset(datasetName);
      rmDataSet.delete();
    }
    return true;
  }
}
