/*
 * Callback task that reports failure to the user center's sync listener once push conflicts pass
 * their limit.
 */
package com.nordafen.im;

class PushConflictLimitTask extends TaskRunner.CallbackTask
{
  final PushSyncCallback owner;

  PushConflictLimitTask(PushSyncCallback pushSyncCallback)
  {
    this.owner = pushSyncCallback;
  }

  @Override
  public void callback(Exception e)
  {
    this.owner.owner.listener.onFailure();
  }
}
