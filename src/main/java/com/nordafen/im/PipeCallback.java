package com.nordafen.im;

/**
 * Callbacks for pipe connection lifecycle, incoming messages, acks, requests and responses.
 */
public interface PipeCallback {
    void onOpen();

    void onFailure(int code, String reason);

    void onMessage(BaseMsg msg);

    void onResponse(PipeRequest req);

    void onAck(String uuid);

    void onEvent(String errType, int errCode, String errMsg);

    void onClose();

    void onRequest(PipeRequest req);
}
