/*
 * Records the outcome of a push token bind in the stored push-bound flag, true on success and
 * false on failure; OpenPushTask reads that flag.
 */
package com.nordafen.im;

final class BindTokenCallback implements CloudCallback {
    @Override
    public void onSuccess(ApiResponse response) {
        AppLog.d("Cloud.PushServiceHelper", "Push *Open Succ*");
        AppPreferences.setPushBound(true);
    }

    @Override
    public void onFailed(ApiResponse response) {
        AppPreferences.setPushBound(false);
        AppLog.d("Cloud.PushServiceHelper", "Push *Failure* bind token error");
    }
}
