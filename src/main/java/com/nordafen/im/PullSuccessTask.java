/*
 * Callback task that tells the user center's current sync listener that the cloud dataset pull
 * succeeded.
 */
package com.nordafen.im;

class PullSuccessTask extends TaskRunner.CallbackTask
{
  final PullSyncCallback owner;

  PullSuccessTask(PullSyncCallback pullSyncCallback)
  {
    this.owner = pullSyncCallback;
  }

  @Override
  public void callback(Exception e)
  {
    this.owner.owner.listener.onSuccess();
  }
}
