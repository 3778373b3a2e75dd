package com.nordafen.im;

/**
 * Callbacks for pipe connection lifecycle, incoming messages and acks. The names do not say when
 * each one fires: onOpen on every pong, onRequest once the device is activated (online),
 * onResponse before each reconnect, onAck when a sent message is acknowledged, onEvent(uuid, code,
 * reason) when a sent message fails, onFailure(code, reason) after a normal close, onClose when the
 * client is released, onMessage for each message received.
 */
public interface PipeCallback {
    void onOpen();

    void onFailure(int code, String reason);

    void onMessage(BaseMsg msg);

    void onResponse(PipeWebSocketClient req);

    void onAck(String uuid);

    void onEvent(String errType, int errCode, String errMsg);

    void onClose();

    void onRequest(PipeWebSocketClient req);
}
