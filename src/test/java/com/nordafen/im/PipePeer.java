package com.nordafen.im;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talnero.imk.proto.MsgBodyProto;
import com.talnero.imk.proto.MsgProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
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

import org.json.JSONObject;

/**
 * Another user's phone as the stand-in server sees it: its pipe (a second websocket client of the
 * relay that speaks MsgProto Packets as the app does; it activates itself, acknowledges every
 * message it receives and keeps them, in order, for the test; it sends its own) and its S3 objects,
 * which it PUTs and GETs over the server's HTTP, path style, like an S3 client.
 */
public final class PipePeer implements WebSocketListener {
    public final TestUsers.Account account;
    /**
     * Every message the relay delivered (ACKs excepted), in arrival order. OkHttp's reader thread
     * fills it and next() drains it.
     */
    private final BlockingQueue<MsgProto.Msg> received = new LinkedBlockingQueue<>();
    /**
     * Holds only USER_MSG payloads. It is guarded by this object's lock because the reader thread
     * appends while the test thread copies.
     */
    private final List<MsgProto.UserMsg> userMessages = new ArrayList<>();
    /**
     * Holds the uuids the relay acknowledged. It is a concurrent set because the reader thread
     * adds and awaitAck polls from the test thread.
     */
    private final Set<String> acked = ConcurrentHashMap.newKeySet();
    /**
     * Null until onOpen runs. It is volatile so connect's polling loop sees the value the
     * websocket thread writes.
     */
    private volatile WebSocket socket;

    private PipePeer(TestUsers.Account account) {
        this.account = account;
    }

    /**
     * Connects as the account (its identity id) and returns once the relay acknowledged
     * DEVICE_ACTIVE; the server then delivers what waits for the peer.
     */
    public static PipePeer connect(TestUsers.Account account) throws Exception {
        PipePeer peer = new PipePeer(account);
        Request request = new Request.Builder().url(httpBase() + "connect?identity_id=" + account.identityId).build();
        // No read timeout: the pipe stays open however long the peer stays quiet.
        WebSocketCall.create(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build(), request)
                .enqueue(peer);
        // Polls every 20 ms for up to 10 s. onOpen is the only place that sets the socket and
        // onFailure ignores errors, so a failed open shows up only as this timeout.
        long end = System.currentTimeMillis() + 10000;
        while (peer.socket == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the peer's websocket did not open");
            }
            Thread.sleep(20);
        }
        // A fresh uuid lets awaitAck match the relay's ACK to this activation.
        String active = "peer-active-" + UUID.randomUUID();
        peer.send(MsgProto.Msg.newBuilder().setUuid(active).setType(MsgProto.MsgType.DEVICE_ACTIVE)
                .setDeviceActive(MsgProto.DeviceActive.newBuilder().setDeviceId("peer-" + account.userId)).build());
        // Tests must not send or expect deliveries until the relay has acknowledged the device as
        // active.
        peer.awaitAck(active);
        return peer;
    }

    /** A text message from this peer to a user (USER_MSG) or to a group (GROUP_MSG), as the app builds one. */
    public MsgProto.Msg text(String uuid, String receiverId, boolean group, String text) {
        return message(uuid, receiverId, group, MsgBodyProto.MsgBody.newBuilder().setHasFile(false).setText(text).build());
    }

    private MsgProto.Msg message(String uuid, String receiverId, boolean group, MsgBodyProto.MsgBody body) {
        // Version 3 and the send time in ms are set on every message, 1:1 or group.
        MsgProto.Msg.Builder msg = MsgProto.Msg.newBuilder().setUuid(uuid).setVersion(3)
                .setSendTime(System.currentTimeMillis());
        if (group) {
            msg.setType(MsgProto.MsgType.GROUP_MSG).setGroupMsg(MsgProto.GroupMsg.newBuilder()
                    .setSender(account.userId).setReceiver(receiverId).setBody(body.toByteString()));
        } else {
            msg.setType(MsgProto.MsgType.USER_MSG).setUserMsg(MsgProto.UserMsg.newBuilder()
                    .setSender(account.userId).setReceiver(receiverId).setBody(body.toByteString()));
        }
        return msg.build();
    }

    /** Sends a 1:1 message with this body to the user. */
    public MsgProto.Msg sendTo(TestUsers.Account to, MsgBodyProto.MsgBody body) throws IOException {
        // Each message gets its own 32-hex-character uuid, so its ACK can be told apart from
        // others.
        MsgProto.Msg msg = message(newUuid(), to.userId, false, body);
        send(msg);
        return msg;
    }

    /**
     * The body carries text only and hasFile stays unset, unlike text(), which sets it to false.
     */
    public MsgProto.Msg sendText(TestUsers.Account to, String text) throws IOException {
        return sendTo(to, MsgBodyProto.MsgBody.newBuilder().setText(text).build());
    }

    /** Sends a group message with this body to the group. */
    public MsgProto.Msg sendToGroup(String groupId, MsgBodyProto.MsgBody body) throws IOException {
        MsgProto.Msg msg = message(newUuid(), groupId, true, body);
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
        // The key has the same shape as in upload. For example, user "u1" with extension "jpg"
        // gives "u1/<32 hex>.jpg".
        String key = account.userId + "/" + newUuid() + "." + extension;
        // The bucket and region are fixed here, whereas upload and sendMedia read them from
        // s3Config.
        String bucket = "example-files.us-east-1";
        // The object is stored before the message goes out, so a receiver that fetches the key at
        // once finds it. A failed PUT throws, and then no message is sent.
        putObject(bucket, "prod/public/" + key, mimeType, file);
        // The message names the key without the "prod/public/" prefix the object was stored under.
        return sendTo(to, MsgBodyProto.MsgBody.newBuilder().setHasFile(true)
                .setStoreInfo(MsgBodyProto.FileStoreInfo.newBuilder().setType(MsgBodyProto.FileStoreType.S3_WW)
                        .setInfo(MsgBodyProto.S3FileStoreInfo.newBuilder().setRegion("us-east-1").setBucket(bucket)))
                .setFileInfo(MsgBodyProto.FileInfo.newBuilder().setKey(key).setSize(file.length).setType(mimeType)
                        .setDuration(durationMs).setWidth(width).setHeight(height))
                .build());
    }

    /**
     * Puts the data into the S3 bucket the peer's config names, under a key made as the app's
     * uploader makes them ("<userId>/<32 hex>.<ext>", below "prod/public/"); returns the key.
     */
    public String upload(byte[] data, String extension) throws Exception {
        String key = account.userId + "/" + newUuid() + "." + extension;
        // No Content-Type header is sent for objects stored this way.
        putObject(s3Config().getString("bucket"), "prod/public/" + key, null, data);
        return key;
    }

    /** Sends a media message whose body points at the key (and thumbKey, if any) in the peer's bucket. */
    public void sendMedia(TestUsers.Account to, String mimeType, String key, String thumbKey, long size) throws Exception {
        // The config is fetched through the server on every call. region_type is read as a
        // FileStoreType number.
        JSONObject config = s3Config();
        MsgBodyProto.FileInfo.Builder file = MsgBodyProto.FileInfo.newBuilder().setKey(key).setType(mimeType).setSize(size);
        // thumbKey is left unset when null.
        if (thumbKey != null) {
            file.setThumbKey(thumbKey);
        }
        // Unlike sendTo callers, this sets the text explicitly to the empty string.
        sendTo(to, MsgBodyProto.MsgBody.newBuilder().setHasFile(true).setText("")
                .setStoreInfo(MsgBodyProto.FileStoreInfo.newBuilder()
                        .setType(MsgBodyProto.FileStoreType.forNumber(config.getInt("region_type")))
                        .setInfo(MsgBodyProto.S3FileStoreInfo.newBuilder().setRegion(config.getString("region_name"))
                                .setBucket(config.getString("bucket"))))
                .setFileInfo(file).build());
    }

    public void send(MsgProto.Msg msg) throws IOException {
        send(MsgProto.Packet.newBuilder().setType(MsgProto.PacketType.MSG).setMsg(msg).build());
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

    /**
     * The next message the relay delivered to this peer, or null after timeoutMs; the app on this
     * device goes on running (Host.idle) meanwhile.
     */
    public MsgProto.Msg next(long timeoutMs) throws InterruptedException {
        // Each round waits up to 20 ms on the queue, then lets the app run 30 ms. The deadline is
        // checked only between rounds, so a message that arrives during the last poll is still
        // returned.
        long end = System.currentTimeMillis() + timeoutMs;
        MsgProto.Msg msg;
        while ((msg = received.poll(20, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < end) {
            Host.idle(30);
        }
        return msg;
    }

    /** The 1:1 chat messages received so far, oldest first. */
    public synchronized List<MsgProto.UserMsg> received() {
        // Returns a copy, so the caller can iterate while the reader thread keeps appending.
        return new ArrayList<>(userMessages);
    }

    public void close() {
        try {
            // 1000 is the websocket normal-closure code. Closing an already closed socket throws,
            // and that is ignored here.
            socket.close(1000, "peer leaves");
        } catch (IOException | IllegalStateException e) {
            // already closed
        }
    }

    /** The body of a USER_MSG or GROUP_MSG. */
    public static MsgBodyProto.MsgBody bodyOf(MsgProto.Msg msg) throws InvalidProtocolBufferException {
        // Any type other than GROUP_MSG is read as a UserMsg. For a message without one, that
        // yields an empty body, which parses as an empty MsgBody.
        ByteString body = msg.getType() == MsgProto.MsgType.GROUP_MSG ? msg.getGroupMsg().getBody()
                : msg.getUserMsg().getBody();
        return MsgBodyProto.MsgBody.parseFrom(body);
    }

    /** The text carried in a chat message's body. */
    public static String textOf(MsgProto.Msg msg) throws Exception {
        return bodyOf(msg).getText();
    }

    /** GETs an object's content; fails unless the server answers 200. */
    public static byte[] getObject(String bucket, String key) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(httpBase() + bucket + "/" + key).openConnection();
        // Reading the status sends the request. Only 200 passes, and an error status fails here
        // before the stream is opened.
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("GET " + key + " answered " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** The S3 config the server gives this peer (what its app fetches through visi_s3_config). */
    private JSONObject s3Config() throws Exception {
        // nation_code is the part of fullPhone between its first character and the national
        // number. For example, "+4912345" with phone "12345" gives "49".
        return Host.server.functions().call("visi_s3_config", new JSONObject().put("user_id", account.userId)
                .put("nation_code", account.fullPhone.substring(1, account.fullPhone.length() - account.phone.length())));
    }

    /** PUTs an object (with its content type, if given); fails unless the server answers 200. */
    private static void putObject(String bucket, String key, String contentType, byte[] data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(httpBase() + bucket + "/" + key).openConnection();
        connection.setRequestMethod("PUT");
        // The whole array is written before the status is read.
        connection.setDoOutput(true);
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data);
        }
        // Reading the status completes the PUT. Any other 2xx status, such as 201 or 204, also
        // fails.
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("PUT " + key + " answered " + connection.getResponseCode());
        }
    }

    private static String httpBase() {
        return Host.server.url().replaceFirst("^ws", "http");
    }

    private static String newUuid() {
        // The result is 32 hex characters: the 36-character UUID string without its four dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
    }

    @Override
    public void onMessage(ResponseBody message) throws IOException {
        // The body is closed even when parsing fails. The parse error then propagates to OkHttp.
        MsgProto.Packet packet;
        try {
            packet = MsgProto.Packet.parseFrom(message.bytes());
        } finally {
            message.close();
        }
        // ACKs are only recorded. They are never answered or queued.
        if (packet.getType() == MsgProto.PacketType.ACK) {
            acked.add(packet.getAck().getUuid());
            return;
        }
        // USER_MSG goes into both collections; every other type goes only into the queue.
        if (packet.getMsg().getType() == MsgProto.MsgType.USER_MSG) {
            synchronized (this) {
                userMessages.add(packet.getMsg().getUserMsg());
            }
        }
        // Each delivered message is queued before its ACK goes back, so the test can already see
        // it when the relay learns it arrived.
        received.add(packet.getMsg());
        send(MsgProto.Packet.newBuilder().setType(MsgProto.PacketType.ACK)
                .setAck(MsgProto.Ack.newBuilder().setUuid(packet.getMsg().getUuid())).build());
    }

    /**
     * Serializes frames from the reader thread (ACKs) and the test thread (sends).
     */
    private synchronized void send(MsgProto.Packet packet) throws IOException {
        socket.sendMessage(RequestBody.create(WebSocket.BINARY, packet.toByteArray()));
    }

    @Override
    public void onPong(Buffer payload) {
    }

    @Override
    public void onClose(int code, String reason) {
    }

    /**
     * Pongs, closes and failures are ignored. A failure to open is noticed only through connect's
     * timeout.
     */
    @Override
    public void onFailure(IOException e, Response response) {
    }
}
