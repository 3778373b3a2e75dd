package com.nordafen.im;

import com.talnero.imk.proto.MsgBodyProto;
import com.talnero.imk.proto.MsgProto;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;
import okio.Buffer;

/**
 * Another user's phone on the pipe: a second websocket client of the stand-in relay that speaks
 * MsgProto Packets as the app does. It activates itself, acknowledges every message it receives
 * and keeps them, in order, for the test.
 */
public final class PipePeer implements WebSocketListener {
    public final TestUsers.Account account;
    private final BlockingQueue<MsgProto.Msg> received = new LinkedBlockingQueue<>();
    private final Set<String> acked = ConcurrentHashMap.newKeySet();
    private volatile WebSocket socket;

    private PipePeer(TestUsers.Account account) {
        this.account = account;
    }

    /** Connects as the account (its identity id) and returns once the relay acknowledged DEVICE_ACTIVE. */
    public static PipePeer connect(TestUsers.Account account) throws Exception {
        PipePeer peer = new PipePeer(account);
        Request request = new Request.Builder()
                .url(Host.server.url().replaceFirst("^ws", "http") + "connect?identity_id=" + account.identityId).build();
        WebSocketCall.create(new OkHttpClient(), request).enqueue(peer);
        long end = System.currentTimeMillis() + 10000;
        while (peer.socket == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the peer's websocket did not open");
            }
            Thread.sleep(20);
        }
        String active = "peer-active-" + UUID.randomUUID();
        peer.send(MsgProto.Msg.newBuilder().setUuid(active).setType(MsgProto.MsgType.DEVICE_ACTIVE)
                .setDeviceActive(MsgProto.DeviceActive.newBuilder().setDeviceId("peer-" + account.userId)).build());
        peer.awaitAck(active);
        return peer;
    }

    /** A text message from this peer to a user (USER_MSG) or to a group (GROUP_MSG), as the app builds one. */
    public MsgProto.Msg text(String uuid, String receiverId, boolean group, String text) {
        com.google.protobuf.ByteString body = MsgBodyProto.MsgBody.newBuilder().setHasFile(false).setText(text)
                .build().toByteString();
        MsgProto.Msg.Builder msg = MsgProto.Msg.newBuilder().setUuid(uuid).setVersion(3)
                .setSendTime(System.currentTimeMillis());
        if (group) {
            msg.setType(MsgProto.MsgType.GROUP_MSG).setGroupMsg(MsgProto.GroupMsg.newBuilder()
                    .setSender(account.userId).setReceiver(receiverId).setBody(body));
        } else {
            msg.setType(MsgProto.MsgType.USER_MSG).setUserMsg(MsgProto.UserMsg.newBuilder()
                    .setSender(account.userId).setReceiver(receiverId).setBody(body));
        }
        return msg.build();
    }

    public void send(MsgProto.Msg msg) throws IOException {
        socket.sendMessage(RequestBody.create(WebSocket.BINARY,
                MsgProto.Packet.newBuilder().setType(MsgProto.PacketType.MSG).setMsg(msg).build().toByteArray()));
    }

    /** Waits up to 10 s for the relay's ACK of a uuid this peer sent. */
    public void awaitAck(String uuid) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!acked.contains(uuid)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no ACK for " + uuid);
            }
            Thread.sleep(20);
        }
    }

    /** The next message the relay delivered to this peer, or null after timeoutMs. */
    public MsgProto.Msg next(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void close() throws IOException {
        socket.close(1000, "peer leaves");
    }

    /** The text carried in a chat message's body. */
    public static String textOf(MsgProto.Msg msg) throws Exception {
        com.google.protobuf.ByteString body = msg.getType() == MsgProto.MsgType.GROUP_MSG
                ? msg.getGroupMsg().getBody() : msg.getUserMsg().getBody();
        return MsgBodyProto.MsgBody.parseFrom(body).getText();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
    }

    @Override
    public void onMessage(ResponseBody message) throws IOException {
        MsgProto.Packet packet;
        try {
            packet = MsgProto.Packet.parseFrom(message.bytes());
        } finally {
            message.close();
        }
        if (packet.getType() == MsgProto.PacketType.ACK) {
            acked.add(packet.getAck().getUuid());
            return;
        }
        received.add(packet.getMsg());
        socket.sendMessage(RequestBody.create(WebSocket.BINARY, MsgProto.Packet.newBuilder()
                .setType(MsgProto.PacketType.ACK).setAck(MsgProto.Ack.newBuilder().setUuid(packet.getMsg().getUuid()))
                .build().toByteArray()));
    }

    @Override
    public void onPong(Buffer payload) {
    }

    @Override
    public void onClose(int code, String reason) {
    }

    @Override
    public void onFailure(IOException e, Response response) {
    }
}
