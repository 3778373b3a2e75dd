package com.nordafen.im;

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
import java.util.UUID;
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
 * A peer's phone (a {@link TestUsers#peer}) as the stand-in server sees it: its pipe (it reports
 * itself active, acknowledges and keeps the chat messages it gets, sends its own) and its S3
 * objects, which it PUTs and GETs over the server's HTTP, path style, like an S3 client.
 */
final class PeerPhone implements WebSocketListener {
    final TestUsers.Account account;
    private final List<MsgProto.UserMsg> received = new ArrayList<>();
    private WebSocket socket;

    private PeerPhone(TestUsers.Account account) {
        this.account = account;
    }

    /**
     * Connects the peer's pipe and reports the device active; the server then delivers what waits
     * for the peer.
     */
    static PeerPhone connect(TestUsers.Account account) throws Exception {
        final PeerPhone phone = new PeerPhone(account);
        Request request = new Request.Builder().url(httpBase() + "connect?identity_id=" + account.identityId).build();
        // No read timeout: the pipe stays open however long the peer stays quiet.
        WebSocketCall.create(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build(), request)
                .enqueue(phone);
        Host.waitFor("the peer's pipe", 10000, () -> phone.isOpen());
        phone.send(MsgProto.Msg.newBuilder().setUuid(newUuid()).setType(MsgProto.MsgType.DEVICE_ACTIVE)
                .setDeviceActive(MsgProto.DeviceActive.newBuilder().setDeviceId("phone-of-" + account.userId)).build());
        return phone;
    }

    /** Sends a USER_MSG with this body to another user. */
    private void sendTo(TestUsers.Account to, MsgBodyProto.MsgBody body) throws IOException {
        send(MsgProto.Msg.newBuilder().setUuid(newUuid()).setType(MsgProto.MsgType.USER_MSG).setVersion(3)
                .setSendTime(System.currentTimeMillis()).setUserMsg(MsgProto.UserMsg.newBuilder()
                        .setSender(account.userId).setReceiver(to.userId).setBody(body.toByteString())).build());
    }

    /**
     * Puts the data into the S3 bucket the peer's config names, under a key made as the app's
     * uploader makes them ("<userId>/<32 hex>.<ext>", below "prod/public/"); returns the key.
     */
    String upload(byte[] data, String extension) throws Exception {
        String key = account.userId + "/" + newUuid() + "." + extension;
        putObject(s3Config().getString("bucket"), "prod/public/" + key, data);
        return key;
    }

    /** Sends a media message whose body points at the key (and thumbKey, if any) in the peer's bucket. */
    void sendMedia(TestUsers.Account to, String mimeType, String key, String thumbKey, long size) throws Exception {
        JSONObject config = s3Config();
        MsgBodyProto.FileInfo.Builder file = MsgBodyProto.FileInfo.newBuilder().setKey(key).setType(mimeType).setSize(size);
        if (thumbKey != null) {
            file.setThumbKey(thumbKey);
        }
        sendTo(to, MsgBodyProto.MsgBody.newBuilder().setHasFile(true).setText("")
                .setStoreInfo(MsgBodyProto.FileStoreInfo.newBuilder()
                        .setType(MsgBodyProto.FileStoreType.forNumber(config.getInt("region_type")))
                        .setInfo(MsgBodyProto.S3FileStoreInfo.newBuilder().setRegion(config.getString("region_name"))
                                .setBucket(config.getString("bucket"))))
                .setFileInfo(file).build());
    }

    /** The chat messages received so far, oldest first. */
    synchronized List<MsgProto.UserMsg> received() {
        return new ArrayList<>(received);
    }

    /** The S3 config the server gives this peer (what its app fetches through visi_s3_config). */
    private JSONObject s3Config() throws Exception {
        return Host.server.functions().call("visi_s3_config", new JSONObject().put("user_id", account.userId)
                .put("nation_code", account.fullPhone.substring(1, account.fullPhone.length() - account.phone.length())));
    }

    /** PUTs an object; fails unless the server answers 200. */
    private static void putObject(String bucket, String key, byte[] data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(httpBase() + bucket + "/" + key).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(data);
        out.close();
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("PUT " + key + " answered " + connection.getResponseCode());
        }
    }

    /** GETs an object's content; fails unless the server answers 200. */
    static byte[] getObject(String bucket, String key) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(httpBase() + bucket + "/" + key).openConnection();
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

    private static String httpBase() {
        return Host.server.url().replaceFirst("^ws", "http");
    }

    private static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private synchronized boolean isOpen() {
        return socket != null;
    }

    private synchronized void send(MsgProto.Msg msg) throws IOException {
        socket.sendMessage(RequestBody.create(WebSocket.BINARY,
                MsgProto.Packet.newBuilder().setType(MsgProto.PacketType.MSG).setMsg(msg).build().toByteArray()));
    }

    private synchronized void ack(String uuid) throws IOException {
        socket.sendMessage(RequestBody.create(WebSocket.BINARY, MsgProto.Packet.newBuilder()
                .setType(MsgProto.PacketType.ACK).setAck(MsgProto.Ack.newBuilder().setUuid(uuid)).build().toByteArray()));
    }

    @Override
    public synchronized void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
    }

    @Override
    public void onMessage(ResponseBody message) throws IOException {
        MsgProto.Packet packet = MsgProto.Packet.parseFrom(message.bytes());
        message.close();
        if (packet.getType() == MsgProto.PacketType.MSG && packet.getMsg().getType() == MsgProto.MsgType.USER_MSG) {
            synchronized (this) {
                received.add(packet.getMsg().getUserMsg());
            }
            ack(packet.getMsg().getUuid());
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
