/*
 * Callback task that tells the user center's current sync listener that pushing user info failed.
 */
package com.nordafen.im;

class PushFailureTask extends TaskRunner.CallbackTask
{
  final PushSyncCallback owner;

  PushFailureTask(PushSyncCallback pushSyncCallback)
  {
    this.owner = pushSyncCallback;
  }

  @Override
  public void callback(Exception e)
  {
    this.owner.owner.listener.onFailure();
  }
}
