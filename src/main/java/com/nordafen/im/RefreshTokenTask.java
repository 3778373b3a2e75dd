/*
 * Runnable started by UserCenter.refreshToken that asks the sync client to refresh its token with
 * the given provider; the result comes back through the registered RefreshTokenListener.
 */
package com.nordafen.im;

class RefreshTokenTask  implements Runnable
{
  final UserCenter owner;
  final CognitoSyncClient client;
  final TokenProvider credentials;

  RefreshTokenTask(UserCenter userCenter, CognitoSyncClient syncClient, TokenProvider tokenProvider)
  {
    this.owner = userCenter;
    this.client = syncClient;
    this.credentials = tokenProvider;
  }
  
  @Override
  public void run()
  {
    this.client.refreshToken(this.credentials);
  }
}
