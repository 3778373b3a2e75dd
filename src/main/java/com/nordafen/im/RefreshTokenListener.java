/*
 * Listens for the token refresh that UserCenter.refreshToken starts. On success it cancels the
 * timeout timer so the failure report does not fire, and unregisters itself so later refreshes do
 * not reach it. It then reports true to the callback with a null result.
 */
package com.nordafen.im;

import java.util.Timer;

class RefreshTokenListener implements CognitoSyncClient.RefreshListener
{
  final UserCenter owner;
  final Timer timer;
  final CognitoSyncClient client;
  final UserCenter.ResultCallback callback;

  RefreshTokenListener(UserCenter userCenter, Timer timer, CognitoSyncClient syncClient, UserCenter.ResultCallback resultCallback)
  {
    this.owner = userCenter;
    this.timer = timer;
    this.client = syncClient;
    this.callback = resultCallback;
  }
  
  @Override
  public void onRefreshSuccess()
  {
    AppLog.debug("UserCenter", "refresh token succuss!");
    this.timer.cancel();
    this.client.removeRefreshListener(this);
    if (this.callback != null)
     {
       Object result = null;
       this.callback.onResult(true, result);
     }
  }
  
  @Override
  public void onRefreshFailure()
  {
  }
}
