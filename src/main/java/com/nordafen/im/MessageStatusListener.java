package com.nordafen.im;

/**
 * Like MessageListener, with an extra pause notification.
 */
public interface MessageStatusListener<T extends BaseMsg> {
    void onSuccess(T msg);

    void onError(T msg, int errorCode, String errMsg);

    void onProgress(T msg, long progress, long totalSize);

    void onCancel(T msg);

    void onPaused(T msg);
}
