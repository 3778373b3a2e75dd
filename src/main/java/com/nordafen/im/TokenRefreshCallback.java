/*
 * Completes a request that was held back for a token refresh. On success, it resends the stored
 * function and params through dispatchRequest, which skips a second expiry test. On failure, it
 * sends a 403 response to the callback, if there is one.
 */
package com.nordafen.im;

import org.json.JSONObject;

final class TokenRefreshCallback implements UserCenter.ResultCallback {
    final String functionName;
    final JSONObject params;
    final CloudCallback callback;

    TokenRefreshCallback(String functionName, JSONObject params, CloudCallback callback) {
        this.functionName = functionName;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean isOk, Object userData) {
        if (isOk) {
            CloudApi.dispatchRequest(functionName, params, callback);

        } else {
            if (callback != null) {
                ApiResponse response = new ApiResponse();
                // The code is positive 403, unlike LambdaCallTask's negative client-side codes,
                // and normalize is not called on this response.
                response.setCode(403);
                response.setMessage("token expired, cannot refresh token, please update your system time to network!");

                callback.onFailed(response);
            }
        }
    }
}
