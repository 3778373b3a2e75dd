/*
 * Callback task that tells the user center's current sync listener that pushing user info
 * succeeded.
 */
package com.nordafen.im;

class PushSuccessTask extends TaskRunner.CallbackTask
{
  final PushSyncCallback owner;

  PushSuccessTask(PushSyncCallback pushSyncCallback)
  {
    this.owner = pushSyncCallback;
  }
  
  @Override
  public void callback(Exception e)
  {
    this.owner.owner.listener.onSuccess();
  }
}
