/*
 * Receives a cloud request result through separate success and failure handlers.
 */
package com.nordafen.im;

public interface CloudCallback<T extends ApiResponse> {
    void onSuccess(T response);

    void onFailed(T response);
}
