package com.nordafen.im;

/**
 * Like MessageListener, with an extra success notification: onFinish when the message is queued
 * for sending, onSuccess when the server has acknowledged it.
 */
public interface MessageStatusListener<T extends BaseMsg> {
    void onStart(T msg);

    void onError(T msg, int errorCode, String errMsg);

    void onProgress(T msg, long progress, long totalSize);

    void onFinish(T msg);

    void onSuccess(T msg);
}
