/*
 * Timer task that UserCenter.refreshToken schedules; it reports a failed refresh to its callback,
 * with a null result, unless the timer is cancelled first.
 */
package com.nordafen.im;

import java.util.TimerTask;

class RefreshTimeoutTask extends TimerTask
{
  final UserCenter owner;
  final UserCenter.ResultCallback callback;

  RefreshTimeoutTask(UserCenter userCenter, UserCenter.ResultCallback resultCallback)
  {
    this.owner = userCenter;
    this.callback = resultCallback;
  }
  
  @Override
  public void run()
  {
    AppLog.debug("UserCenter", "refresh token timeout");
    if (this.callback != null)
    {
        Object result = null;
    	this.callback.onResult(false, result);
    }
  }
}
