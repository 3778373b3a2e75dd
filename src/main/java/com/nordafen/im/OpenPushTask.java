/*
 * Turns on push for the signed-in user on a TaskRunner thread, and does nothing unless UserCenter
 * has a token provider. The SNS client is registered if needed. Once it is registered, it is
 * enabled and bound to its own endpoint, and an AmazonClientException in that step is only logged.
 * A registration that still fails is logged and not retried.
 */
package com.nordafen.im;

import com.amazonaws.AmazonClientException;

final class OpenPushTask implements Runnable {
    final String token;

    OpenPushTask(String token) {
        this.token = token;
    }

    @Override
    public void run() {
        if (UserCenter.getInstance().hasTokenProvider()) {
            AppLog.d("Cloud.PushServiceHelper", "openPush start");
            SnsClient sns = CognitoManager.getInstance().getSnsClient();
            if (!sns.isRegistered()) {
                AppLog.d("Cloud.PushServiceHelper", "Push *Registed*");
                sns.register();
            }

            if (sns.isRegistered()) {
                try {
                    sns.setEnabled(true);
                    sns.bindEndpoint(sns.getEndpointArn());
                    AppLog.d("Cloud.PushServiceHelper", "Push *SNS* Binded");
                    // The token goes to the server only while the stored flag says unbound;
                    // BindTokenCallback sets the flag and removePushToken clears it.
                    if (!AppPreferences.isPushBound()) {
                        PushHelper.bindPushToken(this.token, sns.getToken());
                    } else {
                        AppLog.d("Cloud.PushServiceHelper", "Push *Open Succ*");
                    }
                } catch (AmazonClientException ex) {
                    AppLog.d("Cloud.PushServiceHelper", "Push *Failure* cannot enalbe aws sns push! --- " + ex.toString());
                }
            } else {
                AppLog.d("Cloud.PushServiceHelper", "Push *Failure* register error");
            }
        }

    }
}
