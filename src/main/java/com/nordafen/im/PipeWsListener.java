/*
 * Turns OkHttp WebSocket events into state changes on one PipeWebSocketClient, writing its
 * package-private fields and posting codes to its DaemonHandler. An open stores the socket and
 * starts activation. Frames are parsed as protobuf packets: acks go to execAck, while other
 * messages are acked and handed on. Pongs end the ping timeout. Failures and closes report the
 * outcome, mark the pipe CLOSED, and then either queue a reconnect or release the client.
 */
package com.nordafen.im;

import android.text.TextUtils;

import com.talnero.imk.proto.MsgProto;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketListener;
import okio.Buffer;

class PipeWsListener implements WebSocketListener {

    final PipeWebSocketClient client;

    PipeWsListener(PipeWebSocketClient c) {
        this.client = c;
    }

    /**
     * CONNECTED means open but not yet activated. The socket is stored before 1000 is posted
     * because activateDevice writes to it.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        AppLog.d("Pipe.WSClient", "onOpen()");
        ToastUtils.reportConnectResult(client.session.getId(), true, NetworkUtils.getNetworkName(), "");

        PipeStatusMonitor.setStatus(PipeStatus.CONNECTED);
        client.webSocket = webSocket;
        client.daemonHandler.sendEmptyMessage(1000);
    }

    /**
     * Any frame, even one that fails to parse, reschedules the ping and marks the pipe ONLINE in
     * the finally block. Messages are acked before conversion, so a message that fromProto cannot
     * convert is still acked but not delivered.
     */
    @Override
    public void onMessage(ResponseBody message) {
        AppLog.d("Pipe.WSClient", "onMessage()");
        try {
            MsgProto.Packet pkt = MsgProto.Packet.parseFrom(message.source().readByteArray());
            message.source().close();
            if (pkt == null) {
                AppLog.d("Pipe.WSClient", "Cannot parse the received packet");
                return;
            }

            AppLog.d("Pipe.WSClient", "onMessage: pkt = " + pkt);
            if (MsgProto.PacketType.ACK == pkt.getType()) {
                String ack = MessageHelper.getPacketUuid(pkt);
                AppLog.d("Pipe.WSClient", "onMessage Ack = " + ack);
                // An ack packet without a uuid is ignored.
                if (TextUtils.isEmpty(ack)) {
                    return;
                }
                client.execAck(ack);
            } else {
                MsgProto.Msg protoMsg = pkt.getMsg();
                switch (protoMsg.getType()) {
                    case F2FGROUP_MEMBERS:
                    case LOGOUT_NOTICE:
                        // no ack is sent for these message types
                        break;
                    default:
                        AppLog.d("Pipe.WSClient", "onMessage: send **** ack=" + protoMsg.getUuid());
                        client.sendAck(protoMsg.getUuid());
                        break;
                }
                BaseMsg imMsg = MessageHelper.fromProto(protoMsg);
                if (imMsg == null) {
                    return;
                }
                client.pipeCallback.onMessage(imMsg);
            }
        } catch (Exception e) {
            AppLog.e("Pipe.WSClient", "onMessage exec error=" + e.getMessage());
        } finally {
            client.scheduleSendPing(client.heartbeatInterval);
            PipeStatusMonitor.setStatus(PipeStatus.ONLINE);
        }
    }

    /**
     * Each pong cancels the 10 s timeout, schedules the next ping and calls the callback's onOpen.
     */
    @Override
    public void onPong(Buffer payload) {
        AppLog.d("Pipe.WSClient", "onPong()");
        WSStatusInfo.addPingLog("receive pong at: " + System.currentTimeMillis());
        client.daemonHandler.removeMessages(1006);
        client.scheduleSendPing(client.heartbeatInterval);
        client.pipeCallback.onOpen();

        PipeStatusMonitor.setStatus(PipeStatus.ONLINE);
    }

    /**
     * Routes failures into onClose with code 2000, which is not a normal code and so leads to a
     * reconnect; a null exception gets a fixed reason.
     */
    @Override
    public void onFailure(IOException e, Response response) {
        String reason = e != null ? e.getMessage() : "UNKNOW REASON";
        ToastUtils.reportError(reason);

        onClose(2000, reason);
    }

    /**
     * The status at close picks the report: CONNECTING means the socket never opened, and
     * CONNECTED means it opened but activation was not acked. CLOSED is then set, which lets
     * connect() run again. If the handler is already gone, as after a normal disconnect, nothing
     * further happens.
     */
    @Override
    public void onClose(int code, String reason) {
        AppLog.d("Pipe.WSClient", "onClose: code=" + code + "; reason=" + reason);

        if (PipeStatus.CONNECTING == PipeStatusMonitor.getStatus()) {
            ToastUtils.reportConnectResult(client.session.getId(), false, NetworkUtils.getNetworkName(), reason);
        }

        if (PipeStatus.CONNECTED == PipeStatusMonitor.getStatus()) {
            ToastUtils.reportActivateResult(client.session.getId(), false, NetworkUtils.getNetworkName(), reason);
        }
        WSStatusInfo.addConnectLog("WS onClose: code=" + code + "; reason=" + reason);
        PipeStatusMonitor.setStatus(PipeStatus.CLOSED);
        if (client.webSocketCall != null) {
            client.webSocketCall.cancel();
            client.webSocketCall = null;
        }
        client.webSocket = null;
        if (client.daemonHandler != null) {
            client.daemonHandler.removeExternalMessages();
            if (!client.isNormalCloseCode(code)) {
                client.daemonHandler.sendEmptyMessage(1004);
            } else {
                // release clears the callback, so keep it for the close notification
                PipeCallback callback = client.pipeCallback;
                client.release();
                if (callback != null) {
                    callback.onFailure(code, reason);
                }
            }
        }
    }
}
