/*
 * Callback task that reports failure to the user center's sync listener when the pushed dataset
 * was deleted.
 */
package com.nordafen.im;

class PushDeletedTask extends TaskRunner.CallbackTask
{
  final PushSyncCallback owner;

  PushDeletedTask(PushSyncCallback pushSyncCallback)
  {
    this.owner = pushSyncCallback;
  }

  @Override
  public void callback(Exception e)
  {
    this.owner.owner.listener.onFailure();
  }
}
