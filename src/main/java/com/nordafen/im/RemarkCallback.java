/*
 * Logs the outcome of a friend remark update on both paths and does nothing more.
 */
package com.nordafen.im;

final class RemarkCallback implements CloudCallback {
    @Override
    public void onSuccess(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "setUserRemark onSuccess = " + response.getData());
    }

    @Override
    public void onFailed(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "setUserRemark onFailed = " + response.getData());
    }

}
