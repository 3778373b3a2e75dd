/*
 * Callback task that reports failure to the user center's sync listener once the pull's merge
 * limit is exceeded.
 */
package com.nordafen.im;

class PullMergeLimitTask  extends TaskRunner.CallbackTask
{
  final PullSyncCallback owner;

  PullMergeLimitTask(PullSyncCallback pullSyncCallback)
  {
    this.owner = pullSyncCallback;
  }
  
  @Override
  public void callback(Exception e)
  {
    this.owner.owner.listener.onFailure();
  }
}
