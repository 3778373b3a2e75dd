/*
 * Callback task that reports failure to the user center's sync listener once the push's merge
 * limit is exceeded.
 */
package com.nordafen.im;

class PushMergeLimitTask  extends TaskRunner.CallbackTask
{
  final PushSyncCallback owner;

  PushMergeLimitTask(PushSyncCallback pushSyncCallback)
  {
    this.owner = pushSyncCallback;
  }

  @Override
  public void callback(Exception e)
  {
    this.owner.owner.listener.onFailure();
  }
}
