/*
 * Callback task that tells the user center's current sync listener that pulling the cloud dataset
 * failed.
 */
package com.nordafen.im;

class PullFailureTask  extends TaskRunner.CallbackTask
{
  final PullSyncCallback owner;

  PullFailureTask(PullSyncCallback pullSyncCallback)
  {
    this.owner = pullSyncCallback;
  }

  @Override
  public void callback(Exception e)
  {
    this.owner.owner.listener.onFailure();
  }
}
