/*
 * Keeps one WebSocket connection to the push server alive and carries protobuf messages and acks
 * over it. Callers build a client with Builder, call connect() and queue messages with
 * sendMessage(). PipeWsListener turns socket events into codes for DaemonHandler, whose single
 * thread activates the device, flushes the queues, sends heartbeat pings and schedules reconnects.
 * The pending lists, the socket fields and the global PipeStatusMonitor status are shared between
 * caller threads, OkHttp callback threads and that handler thread. Close codes 1000 and 1008 end
 * in release(); any other code leads to a reconnect with growing delay.
 */
package com.nordafen.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.talnero.imk.proto.MsgProto;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;
import okio.Buffer;

public class PipeWebSocketClient {
    private String url;
    private String pingContent;
    private int maxRetryCount;
    private int retryDelayMs;
    WebSocket webSocket;
    WebSocketCall webSocketCall;
    PipeCallback pipeCallback;

    /**
     * Protobuf messages queued by sendMessage and written by the handler; an entry leaves only
     * after its write succeeds, or when release() reports it as failed.
     */
    private List<MsgProto.Msg> pendingMessages;
    /**
     * Uuids of received messages still to be acknowledged; sendAcks drains the whole list on each
     * run.
     */
    private List<String> pendingAcks;
    /**
     * Uuid of the device-activation message last written; only the ack carrying this uuid switches
     * the pipe to ONLINE.
     */
    private String activateUuid;
    DaemonHandler daemonHandler;
    /**
     * Milliseconds between the last received frame or pong and the next ping; it comes from
     * Builder and is 30000 by default.
     */
    int heartbeatInterval;
    SessionTimer session;
    /**
     * Write time in milliseconds per message uuid, filled by sendWsMessages and consumed by
     * execAck to report how long the server took to ack.
     */
    private Map<String, Long> sendTimestamps = new Hashtable<>();
    private OkHttpClient httpClient;
    /**
     * A single listener instance, reused for every connect attempt.
     */
    private WebSocketListener socketListener = new PipeWsListener(this);

    /**
     * Reached only through Builder.build(), which fills the other settings and httpClient
     * afterwards. The sender thread starts here, so isAvailable() is already true before
     * connect().
     */
    private PipeWebSocketClient(String url, PipeCallback listener) {
        this.url = url;
        this.pipeCallback = listener;
        pendingMessages = new Vector<>();
        pendingAcks = new Vector<>();
        initSenderThread();
    }

    /**
     * True while a DaemonHandler exists whose thread has not been quit; after quit() or release()
     * it is false and sendMessage refuses to queue.
     */
    public boolean isAvailable() {
        boolean result = daemonHandler != null && daemonHandler.isRunning();
        AppLog.d("Pipe.WSClient", "isAvailable: " + (result ? "*True*" : "*False*"));
        return result;
    }

    /**
     * Starts a new attempt only when the status is CLOSED, so calls made while connecting or
     * online return at once. Any earlier call is cancelled first. The socket itself is stored
     * later, by PipeWsListener.onOpen.
     */
    public void connect() {
        AppLog.d("Pipe.WSClient", "connect()");
        if (!PipeStatusMonitor.isClosed()) {
            AppLog.d("Pipe.WSClient", "connect *Cancel* because pipe is not closed");
            return;
        }

        AppLog.d("Pipe.WSClient", "connect: check websocket call");
        if (webSocketCall != null) {
            webSocketCall.cancel();
            webSocketCall = null;
        }

        AppLog.d("Pipe.WSClient", "connect: *prepare* pipe url=" + url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        webSocketCall = WebSocketCall.create(httpClient, request);
        // A fresh session per attempt, so connect, activate and close reports for one attempt
        // share one id. Both are set before the call starts, as its listener reads them.
        session = new SessionTimer();
        session.start();
        PipeStatusMonitor.setStatus(PipeStatus.CONNECTING);
        webSocketCall.enqueue(socketListener);
        AppLog.d("Pipe.WSClient", "connect: *start* open pipe");

    }

    /**
     * Closes with code 1000, which counts as normal, so the handler thread is stopped and no
     * reconnect follows.
     */
    public void close() {
        disconnect(1000, "user close ws client.");
    }

    /**
     * Synchronized, so closes from the handler thread and from callers cannot interleave their
     * steps. Queued handler work is dropped first. A normal code then stops the handler, while any
     * other code makes sure a handler exists for the reconnect. When the socket closes without
     * error, the next step is left to the listener's onClose. When close throws, for instance
     * because the socket is already null, this method itself releases the client for a normal code
     * or posts 1004 to reconnect.
     */
    private synchronized void disconnect(int code, String reason) {
        AppLog.d("Pipe.WSClient", "disconnect: code=" + code + "; reason=" + reason);
        if (daemonHandler != null) {
            daemonHandler.removeAllMessages();
        }

        if (isNormalCloseCode(code)) {
            AppLog.d("Pipe.WSClient", "disconnect: close pipe *Initiatively*");
            if (daemonHandler != null) {
                AppLog.d("Pipe.WSClient", "disconnect: quit daemon handler");
                daemonHandler.quit();
            }
            // normal close: no reconnect, so the daemon handler is dropped
            daemonHandler = null;
        } else {
            AppLog.d("Pipe.WSClient", "disconnect: close pipe *DisInitiatively*");
            if (daemonHandler == null) {
                // abnormal close: a reconnect follows, so the daemon handler is recreated
                AppLog.d("Pipe.WSClient", "disconnect: reInit daemon handler");
                initSenderThread();
            }

        }
        boolean result = false;
        AppLog.d("Pipe.WSClient", "->disconnect: execute webcokset");
        try {
            webSocket.close(code, reason);
            result = true;
            AppLog.d("Pipe.WSClient", "==>disconnect: close websocket normal");
        } catch (Exception e) {
            AppLog.d("Pipe.WSClient", "==>disconnect: close websocket abNormal");
        }

        AppLog.d("Pipe.WSClient", "->disconnect: execute websocketcall");
        if (webSocketCall != null) {
            webSocketCall.cancel();
            webSocketCall = null;
        }
        AppLog.d("Pipe.WSClient", "->disconnect: execute logic when invoke close ws failed");
        if (!result) {
            if (isNormalCloseCode(code)) {
                AppLog.d("Pipe.WSClient", "==>disconnect: release pipe client");
                release();
            } else {
                AppLog.d("Pipe.WSClient", "==>disconnect: reconnect ws");
                // daemonHandler is non-null here, because the abnormal branch above recreated it
                // when needed.
                daemonHandler.sendEmptyMessage(1004);
            }

        }
    }

    /**
     * Final teardown: stops the handler thread and drops the socket and the call. It then fails
     * every queued message through onEvent with code 10000, calls onClose once and clears the
     * callback. isAvailable() stays false until a later abnormal disconnect creates a new handler.
     */
    final void release() {
        AppLog.d("Pipe.WSClient", "release()");
        AppLog.d("Pipe.WSClient", "release: release deamonhanlder");
        if (daemonHandler != null) {
            daemonHandler.quit();
        }
        daemonHandler = null;
        AppLog.d("Pipe.WSClient", "release: release websocket");
        webSocket = null;
        AppLog.d("Pipe.WSClient", "release: release websocket call");
        if (webSocketCall != null) {
            webSocketCall.cancel();
            webSocketCall = null;
        }

        AppLog.d("Pipe.WSClient", "release: release unsent messages");
        for (MsgProto.Msg msg : pendingMessages) {
            AppLog.d("Pipe.WSClient", "release: relaase send *failed* msg uuid=" + msg.getUuid());
            pipeCallback.onEvent(msg.getUuid(), 10000, "pipe client released");
        }
        // Cleared after the loop, since removing entries while iterating the Vector would throw.
        pendingMessages.clear();

        AppLog.d("Pipe.WSClient", "release: callback listener");
        if (pipeCallback != null) {
            pipeCallback.onClose();
        }
        pipeCallback = null;
    }

    /**
     * Converts and queues the message, then returns its uuid right away. The write happens later
     * on the handler thread and only once the pipe is ONLINE, so the return value does not mean
     * the server received it. Throws PipeException 10002 for null input and 10003 when the handler
     * is gone.
     */
    public String sendMessage(BaseMsg message) {
        if (message == null) {
            AppLog.d("Pipe.WSClient", "sendMessage: *Failed* message is null");
            throw new PipeException(10002, "send message cannot be null");
        }

        if (!isAvailable()) {
            AppLog.d("Pipe.WSClient", "sendMessage: *Failed* client is not avilable");
            throw new PipeException(10003, "pipe client is unAvailable");
        }

        AppLog.d("Pipe.WSClient", "sendMessage: add protoMsg to MessageList");
        MsgProto.Msg msg = MessageHelper.toProto(message);
        WSStatusInfo.markMsgSent(msg.getUuid());
        pendingMessages.add(msg);
        AppLog.d("Pipe.WSClient", "sendMessage: notify daemon handler send message");
        daemonHandler.sendEmptyMessage(1002);
        AppLog.d("Pipe.WSClient", "sendMessage: pipe status=" + PipeStatusMonitor.getStatus().toString());
        return msg.getUuid();
    }

    // 1000: normal closure, 1008: policy violation
    boolean isNormalCloseCode(int code) {
        // Any other code, such as 2000 from onFailure or 20010 from a ping failure, leads to a
        // reconnect instead of a release.
        return code == 1000 || code == 1008;
    }

    /**
     * Each call starts a new HandlerThread and binds a fresh DaemonHandler to its looper. An
     * existing handler is not quit here, so it is only called from the constructor or when
     * daemonHandler is null.
     */
    private void initSenderThread() {
        AppLog.d("Pipe.WSClient", "initSenderThread()");
        HandlerThread daemonThread = new HandlerThread("client-sender");
        AppLog.d("Pipe.WSClient", "initSenderThread: start daemonThread");
        daemonThread.start();
        AppLog.d("Pipe.WSClient", "initSenderThread: create daemonThread");
        daemonHandler = new DaemonHandler(daemonThread);
    }

    /**
     * Called with the uuid of every ack packet. The activation ack clears activateUuid, reports
     * success, sets ONLINE, tells the callback and starts the ping cycle. It also posts 1002, so
     * messages queued while connecting go out. Any other uuid is a message ack. If its write time
     * is known, the delay is reported (written at 1000 and acked at 1250 gives 250 ms), and then
     * the callback gets onAck.
     */
    void execAck(String ackUuid) {
        AppLog.d("Pipe.WSClient", "execAck()");
        ArgChecker.checkNotNull(ackUuid);
        if (ackUuid.equals(activateUuid)) {
            activateUuid = null;

            ToastUtils.reportActivateResult(session.getId(), true, NetworkUtils.getNetworkName(), "");

            AppLog.d("Pipe.WSClient", "execAck: device activated");
            PipeStatusMonitor.setStatus(PipeStatus.ONLINE);
            pipeCallback.onRequest(this);

            AppLog.d("Pipe.WSClient", "execAck: start send ping");
            scheduleSendPing(heartbeatInterval);

            daemonHandler.sendEmptyMessage(1002);
        } else {
            if (sendTimestamps.containsKey(ackUuid)) {
                long timestamp = sendTimestamps.get(ackUuid);
                ToastUtils.reportSendDuration(System.currentTimeMillis() - timestamp, true, NetworkUtils.getNetworkName(), "");
                sendTimestamps.remove(ackUuid);
            }
            AppLog.d("Pipe.WSClient", "execAck: message send");
            pipeCallback.onAck(ackUuid);
        }
    }

    /**
     * May run on the listener thread; the ack is only queued here and is written by sendAcks on
     * the handler thread.
     */
    void sendAck(String ackUuid) {
        AppLog.d("Pipe.WSClient", "sendAck: uuid=" + ackUuid);
        pendingAcks.add(ackUuid);
        daemonHandler.sendEmptyMessage(1003);
    }

    /**
     * Removing before posting keeps at most one ping pending, so each received frame or pong
     * pushes the next ping a full delay later. It does nothing once the handler is gone.
     */
    void scheduleSendPing(int delayMillis) {
        if (daemonHandler != null) {
            daemonHandler.removeMessages(1001);
            daemonHandler.sendEmptyMessageDelayed(1001, delayMillis);
        }
    }

    /**
     * Defaults: a ping every 30000 ms with payload "0", and up to 5 reconnect attempts spaced by
     * multiples of 1000 ms. The read timeout is 0 seconds, which OkHttp treats as no timeout.
     */
    public static class Builder {
        int heartbeatInterval = 30000;
        String pingContent = "0";
        int maxRetryCount = 5;
        int retryDelayMs = 1000;
        long readTimeoutSeconds = 0;
        long callTimeout = 0;

        String identity;
        PipeCallback pipeListener;

        public Builder setIdentity(String identity) {
            this.identity = identity;
            return this;
        }

        public Builder setPipeListener(PipeCallback pipeListener) {
            this.pipeListener = pipeListener;
            return this;
        }

        /**
         * Identity and listener are required. The url is the im.server system property, or the
         * built-in default, followed directly by connect?identity_id= and the identity, so a
         * custom base must end with a slash.
         */
        public PipeWebSocketClient build() {
            if (TextUtils.isEmpty(identity)) {
                throw new RuntimeException("client need useful identity id");
            }

            if (pipeListener == null) {
                throw new RuntimeException("client need a pipelistener");
            }
            String url = System.getProperty("im.server", "wss://push.example:443/");
            url += "connect?identity_id=" + identity;
            PipeWebSocketClient c = new PipeWebSocketClient(url, pipeListener);
            c.heartbeatInterval = heartbeatInterval;
            c.pingContent = pingContent;
            c.maxRetryCount = maxRetryCount;
            c.retryDelayMs = retryDelayMs;
            c.pipeCallback = pipeListener;

            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            httpBuilder.readTimeout(Builder.this.readTimeoutSeconds, TimeUnit.SECONDS);
            c.httpClient = httpBuilder.build();
            return c;
        }
    }

    /**
     * Runs all socket writes, pings and reconnect steps on its own thread, one message at a time.
     * reconnectCount and reconnectDelay hold the backoff state. They are reset when a connection
     * opens (activateDevice), when the retry limit is reached, or when the network is down.
     */
    class DaemonHandler extends Handler {
        private int reconnectCount = 0;
        private int reconnectDelay = 0;
        private HandlerThread handlerThread;

        DaemonHandler(HandlerThread thread) {
            super(thread.getLooper());
            this.handlerThread = thread;
        }

        /**
         * Each code maps to one step. 1006 fires only when a ping got no pong within 10 s, and it
         * closes with 20010, so a reconnect follows.
         */
        @Override
        public void handleMessage(Message msg) {
            // 1000 activate, 1001 ping, 1002 send messages, 1003 send acks,
            // 1004 reconnect request, 1005 delayed reconnect, 1006 pong timeout
            switch (msg.what) {
                case 1000:
                    activateDevice();
                    break;
                case 1002:
                    sendWsMessages();
                    break;
                case 1003:
                    sendAcks();
                    break;
                case 1004:
                    reconnectWs();
                    break;
                case 1005:
                    reconnectWsIfNetworkUp();
                    break;
                case 1006:
                    disconnect(20010, "send ping timeout");
                    break;
                case 1001:
                    sendPingMsg();
                    break;
                default:
                    break;
            }
        }

        /**
         * Drops pending activation, ping, send, reconnect-request and pong-timeout work, but keeps
         * 1003 acks and a scheduled 1005 reconnect; onClose uses it, so a reconnect already under
         * way survives.
         */
        public void removeExternalMessages() {
            AppLog.d("Pipe.WSClient", "DaemonHandler removeAllExternalMessages()");
            removeMessages(1000);
            removeMessages(1001);
            removeMessages(1002);
            removeMessages(1004);
            removeMessages(1006);
        }

        /**
         * Also drops the scheduled 1005 reconnect; 1003 ack work still remains.
         */
        public void removeAllMessages() {
            AppLog.d("Pipe.WSClient", "DaemonHandler removeAllMessages()");
            removeExternalMessages();
            removeMessages(1005);

        }

        /**
         * Clears queued work, then interrupts the thread and quits its looper, each step guarded
         * so a failure in one does not skip the other. It drops the thread, so isRunning() turns
         * false, and the handler cannot be reused afterwards.
         */
        public void quit() {
            AppLog.d("Pipe.WSClient", "DaemonHandler quit()");
            removeAllMessages();
            try {
                if (handlerThread != null) {
                    handlerThread.interrupt();
                }
            } catch (Exception e) {
                AppLog.d("Pipe.WSClient", "quit interrupt: e=" + e.getMessage());
            }
            try {
                if (handlerThread != null) {
                    handlerThread.quit();
                }
            } catch (Exception e) {
                AppLog.d("Pipe.WSClient", "quit quit: e=" + e.getMessage());
            }
            handlerThread = null;
        }

        public boolean isRunning() {
            return handlerThread != null;
        }

        /**
         * Sends the configured payload as a ping and arms a 10 s pong timeout (1006), which onPong
         * removes. A throw, for example from a null socket, closes at once with 20010, which
         * counts as abnormal and leads to a reconnect.
         */
        private void sendPingMsg() {
            try {
                WSStatusInfo.addPingLog("send ping at : " + System.currentTimeMillis());

                webSocket.sendPing(new Buffer().writeUtf8(pingContent));
                sendEmptyMessageDelayed(1006, 10000L);
            } catch (Exception e) {
                AppLog.e("Pipe.WSClient", "sendPingMsg error: " + e.getLocalizedMessage());
                disconnect(20010, "send ping failed");
            }
        }

        /**
         * First step after the socket opens: it resets the backoff and sends a device-active
         * message built from the device id. The uuid is kept only if the write succeeded, so that
         * execAck can recognise the answer. A failed write is only logged and is not retried here.
         */
        private void activateDevice() {
            AppLog.d("Pipe.WSClient", "activateDevice()");

            reconnectCount = 0;
            reconnectDelay = 0;

            String id = DeviceIds.getDeviceId(AppContext.getContext());
            MsgProto.Msg msg = MessageHelper.buildDeviceActive(new StringMsg(id));

            MsgProto.Packet packet = buildPacket(msg);
            RequestBody body = RequestBody.create(WebSocket.BINARY, packet.toByteArray());
            try {
                AppLog.d("Pipe.WSClient", "activateDevice: " + id);
                webSocket.sendMessage(body);
                activateUuid = msg.getUuid();
            } catch (Exception e) {
                AppLog.d("Pipe.WSClient", "activateDevice *Failure* error=" + e.getMessage());
            }
        }

        /**
         * Wraps a message in a packet of type MSG; acks use type ACK and are built in sendAcks.
         */
        private MsgProto.Packet buildPacket(MsgProto.Msg msg) {
            MsgProto.Packet.Builder pktBuilder = MsgProto.Packet.newBuilder();
            pktBuilder.setType(MsgProto.PacketType.MSG);
            pktBuilder.setMsg(msg);
            return pktBuilder.build();
        }

        /**
         * Writes every queued message when the pipe is ONLINE. Otherwise it starts the reconnect
         * logic and leaves the queue as it is, to be flushed by the 1002 that execAck posts after
         * activation.
         */
        private void sendWsMessages() {
            AppLog.d("Pipe.WSClient", "sendWSMessage()");
            if (!PipeStatusMonitor.isOnline()) {
                AppLog.d("Pipe.WSClient", "sendWSMessage: *Cancel* pipe is offline");
                reconnectWs();
                return;
            }

            // Locking the Vector makes sendMessage's add, which synchronizes on the same list,
            // wait until this pass ends, so the loop never sees the list change.
            synchronized (pendingMessages) {
                List<MsgProto.Msg> sentList = new LinkedList<>();
                for (MsgProto.Msg msg : pendingMessages) {
                    AppLog.d("Pipe.WSClient", "sendWSMessage: msg = " + msg);
                    MsgProto.Packet packet = buildPacket(msg);
                    RequestBody body = RequestBody.create(WebSocket.BINARY, packet.toByteArray());
                    try {

                        webSocket.sendMessage(body);
                        AppLog.d("Pipe.WSClient", "sendWSMessage: uuid = " + msg.getUuid());
                        sendTimestamps.put(msg.getUuid(), System.currentTimeMillis());
                        sentList.add(msg);
                    } catch (Exception e) {
                        AppLog.e("Pipe.WSClient", "sendWSMessage *Failure* : error=" + e.getMessage());
                    }


                }
                // Only written messages are removed; failed ones stay and the pass repeats after
                // 1000 ms. For example, with three queued and the second throwing, two are removed
                // and one is retried a second later.
                pendingMessages.removeAll(sentList);
                if (pendingMessages.size() > 0) {
                    sendEmptyMessageDelayed(1002, 1000);
                }
            }
        }

        private void sendAcks() {
            AppLog.d("Pipe.WSClient", "sendAck()");
            synchronized (pendingAcks) {
                for (String ackUuid : pendingAcks) {
                    AppLog.d("Pipe.WSClient", "sendAck: uuid=" + ackUuid);
                    MsgProto.Ack msg = MessageHelper.buildAck(ackUuid);
                    MsgProto.Packet.Builder pktBuilder = MsgProto.Packet.newBuilder();
                    pktBuilder.setType(MsgProto.PacketType.ACK);
                    pktBuilder.setAck(msg);
                    MsgProto.Packet packet = pktBuilder.build();
                    try {
                        webSocket.sendMessage(RequestBody.create(WebSocket.BINARY, packet.toByteArray()));
                        AppLog.d("Pipe.WSClient", "sendAck: uuid = " + ackUuid);
                    } catch (Exception e) {
                        AppLog.e("Pipe.WSClient", "sendAck *Failure* : uuid=" + ackUuid + "; error=" + e.getMessage());
                    }
                }
                // The list is cleared even when some writes threw, so an ack that failed is
                // dropped, not retried.
                pendingAcks.clear();
            }
        }

        /**
         * Schedules one delayed reconnect with linear backoff, where the delay is the attempt
         * number times retryDelayMs; the defaults give 1000, 2000, 3000, 4000 and 5000 ms. A
         * request made while 1005 is already pending is ignored, so several triggers count as one
         * attempt. Once reconnectCount reaches maxRetryCount, the client is released and the
         * counters reset.
         */
        private void reconnectWs() {
            AppLog.d("Pipe.WSClient", "reconnectWS()");

            if (hasMessages(1005)) {
                AppLog.d("Pipe.WSClient", "reconnectWS *Cancel* reason=> some reconnect signal will be execute");
                return;
            }

            if (reconnectCount >= maxRetryCount) {
                AppLog.d("Pipe.WSClient",
                        "reconnectWS *Cancel* reason=> retry connect max(" + maxRetryCount + ") time but unConnected!!");
                release();
                reconnectCount = 0;
                reconnectDelay = 0;
            } else {
                reconnectCount++;
                reconnectDelay = reconnectCount * retryDelayMs;
                removeMessages(1005);
                sendEmptyMessageDelayed(1005, reconnectDelay);
            }
        }

        /**
         * Runs when a delayed reconnect fires. With no network, the client is released instead of
         * retrying. Otherwise the callback gets onResponse and connect() runs, which only proceeds
         * if the status is CLOSED.
         */
        private void reconnectWsIfNetworkUp() {
            AppLog.d("Pipe.WSClient", "reconnectWSTruth()");
            if (!NetworkUtils.isNetworkAvailable()) {
                AppLog.d("Pipe.WSClient", "reconnectWS *Cancel* reason=> network unused!!");
                reconnectCount = 0;
                reconnectDelay = 0;
                release();
            } else {
                pipeCallback.onResponse(PipeWebSocketClient.this);
                connect();
            }
        }
    }
}
