/*
 * Start, progress, error and finish callbacks, typed by message subtype.
 */
package com.nordafen.im;

public interface MessageListener<T extends BaseMsg> {
    void onStart(T msg);

    void onError(T msg, int errorCode, String errMsg);

    void onProgress(T msg, long progress, long totalSize);

    void onFinish(T msg);
}
