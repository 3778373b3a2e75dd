package com.nordafen.im;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Despite the name, no toasts: stats events about the websocket pipe (connect, activation, send
 * time, errors, acked messages) and about S3 transfers, sent through Stats.onEventWithInfo.
 */
public class ToastUtils {

    /**
     * A finished or failed download: speed in bytes per second, result text ("succ" or the
     * error) and size in KB; failures pass -1 for speed and size.
     */
    public static void reportDownload(float bytesPerSec, boolean ok, String network, String fileType,
                                      String result, float sizeKb) {
        // Downloads and uploads share one field layout and differ only in event id.
        reportTransfer("Cloud_Download", bytesPerSec, ok, network, fileType, result, sizeKb);
    }

    public static void reportUpload(float bytesPerSec, boolean ok, String network, String fileType,
                                    String result, float sizeKb) {
        reportTransfer("Cloud_Upload", bytesPerSec, ok, network, fileType, result, sizeKb);
    }

    /**
     * A transfer that failed, with the time allowed for it in ms.
     */
    public static void show(long durationMs, boolean ok, String network, String reason) {
        // Recorded as Cloud_TransferResult. ok and reason fill the shared result and reason
        // fields.
        reportWith("Cloud_TransferResult", "duration", String.valueOf(durationMs), ok, network, reason);
    }

    /**
     * A chat message the server acknowledged, by message type.
     */
    public static void show(String msgType) {
        // Only the type is sent, with no result, network or reason fields.
        send("Pipe_MessageAcked", "type", msgType);
    }

    public static void reportConnectResult(String sessionId, boolean ok, String network, String reason) {
        reportWith("Pipe_Connect", "session", sessionId, ok, network, reason);
    }

    public static void reportActivateResult(String sessionId, boolean ok, String network, String reason) {
        reportWith("Pipe_Activate", "session", sessionId, ok, network, reason);
    }

    /**
     * Time from sending a message to its ack, in ms.
     */
    public static void reportSendDuration(long durationMs, boolean ok, String network, String reason) {
        reportWith("Pipe_SendDuration", "duration", String.valueOf(durationMs), ok, network, reason);
    }

    public static void reportError(String reason) {
        send("Pipe_Error", "reason", reason);
    }

    private static void reportTransfer(String eventId, float bytesPerSec, boolean ok, String network,
                                       String fileType, String result, float sizeKb) {
        // The result text ("succ" or the error) is stored under "reason". "result" always holds
        // success or failed, taken from ok.
        HashMap<String, String> info = result(ok, network, result);
        info.put("file_type", fileType);
        info.put("speed", String.valueOf(bytesPerSec));
        info.put("size_kb", String.valueOf(sizeKb));
        send(eventId, info);
    }

    private static void reportWith(String eventId, String key, String value, boolean ok, String network,
                                   String reason) {
        HashMap<String, String> info = result(ok, network, reason);
        // The extra key is added after the shared fields. Only session or duration is passed here,
        // so none of them is overwritten.
        info.put(key, value);
        send(eventId, info);
    }

    private static HashMap<String, String> result(boolean ok, String network, String reason) {
        // LinkedHashMap keeps the fields in insertion order: result, network, reason, then any
        // extras.
        HashMap<String, String> info = new LinkedHashMap<>();
        info.put("result", ok ? "success" : "failed");
        info.put("network", network);
        info.put("reason", reason);
        return info;
    }

    private static void send(String eventId, String key, String value) {
        HashMap<String, String> info = new LinkedHashMap<>();
        info.put(key, value);
        send(eventId, info);
    }

    private static void send(String eventId, HashMap<String, String> info) {
        // The application context is used, so callers need no Context of their own.
        Stats.onEventWithInfo(AppContext.getContext(), eventId, info);
    }
}
