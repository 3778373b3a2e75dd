package com.nordafen.im.chat;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nordafen.im.Host;
import com.nordafen.im.TestUsers;
import com.talnero.imk.proto.MsgBodyProto;
import com.talnero.imk.proto.MsgProto;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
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
 * A peer's phone on the pipe: a second websocket client that connects as the peer, reports itself
 * active, acknowledges the chat messages that reach it (keeping them for the test) and sends
 * messages of its own.
 */
public final class PeerPhone implements WebSocketListener {
    final TestUsers.Account account;
    private final BlockingQueue<MsgProto.Msg> received = new LinkedBlockingQueue<>();
    private final CountDownLatch opened = new CountDownLatch(1);
    private volatile WebSocket socket;

    private PeerPhone(TestUsers.Account account) {
        this.account = account;
    }

    public static PeerPhone connect(TestUsers.Account account) throws Exception {
        PeerPhone phone = new PeerPhone(account);
        Request request = new Request.Builder().url(Host.server.url().replaceFirst("^ws", "http")
                + "connect?identity_id=" + account.identityId).build();
        // No read timeout: the phone stays connected however long the test keeps it quiet.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
        WebSocketCall.create(client, request).enqueue(phone);
        if (!phone.opened.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the peer's pipe did not open");
        }
        phone.send(envelope(MsgProto.MsgType.DEVICE_ACTIVE)
                .setDeviceActive(MsgProto.DeviceActive.newBuilder().setDeviceId("phone-of-" + account.userId)).build());
        return phone;
    }

    private static MsgProto.Msg.Builder envelope(MsgProto.MsgType type) {
        return MsgProto.Msg.newBuilder().setUuid(UUID.randomUUID().toString().replace("-", "")).setType(type)
                .setVersion(3).setSendTime(System.currentTimeMillis());
    }

    /** Sends a 1:1 message with this body to the user. */
    public MsgProto.Msg sendTo(TestUsers.Account to, MsgBodyProto.MsgBody body) throws IOException {
        MsgProto.Msg msg = envelope(MsgProto.MsgType.USER_MSG).setUserMsg(MsgProto.UserMsg.newBuilder()
                .setSender(account.userId).setReceiver(to.userId).setBody(body.toByteString())).build();
        send(msg);
        return msg;
    }

    public MsgProto.Msg sendText(TestUsers.Account to, String text) throws IOException {
        return sendTo(to, MsgBodyProto.MsgBody.newBuilder().setText(text).build());
    }

    /** Sends a group message with this body to the group. */
    public MsgProto.Msg sendToGroup(String groupId, MsgBodyProto.MsgBody body) throws IOException {
        MsgProto.Msg msg = envelope(MsgProto.MsgType.GROUP_MSG).setGroupMsg(MsgProto.GroupMsg.newBuilder()
                .setSender(account.userId).setReceiver(groupId).setBody(body.toByteString())).build();
        send(msg);
        return msg;
    }

    /**
     * Sends a media message as the peer's app does: the file goes to S3 first (the stand-in
     * server's, under "prod/public/" + its key), then the message names it. Width and height are
     * for a photo or video, the duration (ms) for a voice message or video.
     */
    public MsgProto.Msg sendFile(TestUsers.Account to, String mimeType, String extension, byte[] file, long durationMs,
            int width, int height) throws IOException {
        String key = account.userId + "/" + UUID.randomUUID().toString().replace("-", "") + "." + extension;
        String bucket = "example-files.us-east-1";
        HttpURLConnection put = (HttpURLConnection) new URL(Host.server.url().replaceFirst("^ws", "http")
                + bucket + "/prod/public/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", mimeType);
        try (OutputStream out = put.getOutputStream()) {
            out.write(file);
        }
        if (put.getResponseCode() != 200) {
            throw new AssertionError("S3 refused " + key);
        }
        return sendTo(to, MsgBodyProto.MsgBody.newBuilder().setHasFile(true)
                .setStoreInfo(MsgBodyProto.FileStoreInfo.newBuilder().setType(MsgBodyProto.FileStoreType.S3_WW)
                        .setInfo(MsgBodyProto.S3FileStoreInfo.newBuilder().setRegion("us-east-1").setBucket(bucket)))
                .setFileInfo(MsgBodyProto.FileInfo.newBuilder().setKey(key).setSize(file.length).setType(mimeType)
                        .setDuration(durationMs).setWidth(width).setHeight(height))
                .build());
    }

    public void send(MsgProto.Msg msg) throws IOException {
        socket.sendMessage(RequestBody.create(WebSocket.BINARY, MsgProto.Packet.newBuilder()
                .setType(MsgProto.PacketType.MSG).setMsg(msg).build().toByteArray()));
    }

    /**
     * The next chat message that reached this phone, or null after timeoutMs; the app on this
     * device goes on running (Host.idle) meanwhile.
     */
    public MsgProto.Msg next(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        MsgProto.Msg msg;
        while ((msg = received.poll(20, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < end) {
            Host.idle(30);
        }
        return msg;
    }

    /** The body of a USER_MSG or GROUP_MSG. */
    public static MsgBodyProto.MsgBody bodyOf(MsgProto.Msg msg) throws InvalidProtocolBufferException {
        ByteString body = msg.getType() == MsgProto.MsgType.GROUP_MSG ? msg.getGroupMsg().getBody()
                : msg.getUserMsg().getBody();
        return MsgBodyProto.MsgBody.parseFrom(body);
    }

    public void close() {
        try {
            socket.close(1000, "bye");
        } catch (IOException | IllegalStateException e) {
            // already closed
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
        opened.countDown();
    }

    @Override
    public void onMessage(ResponseBody message) throws IOException {
        MsgProto.Packet packet = MsgProto.Packet.parseFrom(message.bytes());
        message.close();
        if (packet.getType() != MsgProto.PacketType.MSG) {
            return;
        }
        MsgProto.MsgType type = packet.getMsg().getType();
        if (type == MsgProto.MsgType.USER_MSG || type == MsgProto.MsgType.GROUP_MSG
                || type == MsgProto.MsgType.GROUP_NOTICE) {
            socket.sendMessage(RequestBody.create(WebSocket.BINARY, MsgProto.Packet.newBuilder()
                    .setType(MsgProto.PacketType.ACK).setAck(MsgProto.Ack.newBuilder().setUuid(packet.getMsg().getUuid()))
                    .build().toByteArray()));
            received.add(packet.getMsg());
        }
    }

    @Override
    public void onFailure(IOException e, Response response) {
    }

    @Override
    public void onPong(Buffer payload) {
    }

    @Override
    public void onClose(int code, String reason) {
    }
}
