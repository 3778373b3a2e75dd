/*
 * Background task that copies a map of key-value pairs into the owner's "user_info" dataset in
 * execute. In callback it starts a connectivity-aware sync of that dataset with the owner's push
 * callback, which reports the outcome to the owner's current sync listener.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognito.Dataset;

import java.util.Map;

class LocalDatasetPushTask extends TaskRunner.BackgroundTask
{
  final UserCenter owner;
  final Map values;

  LocalDatasetPushTask(UserCenter userCenter, Map map)
  {
    this.owner = userCenter;
    this.values = map;
  }
  
  @Override
  public void execute()
  {
    AppLog.info("UserCenter", "start synchronize local dataset....");
    Dataset localData = this.owner.getDataset();
    localData.putAll(this.values);
  }
  
  @Override
  public void callback(Exception e)
  {
    AppLog.info("UserCenter", "stop synchronize local data ....,start push info to cloud");
    Dataset localData = this.owner.getDataset();
    localData.synchronizeOnConnectivity(this.owner.pushCallback);
  }
}
