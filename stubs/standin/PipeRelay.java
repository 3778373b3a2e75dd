// Stand-in for the messaging/backend server, which can't be had: the websocket "pipe" relay at
// /connect?identity_id=<id>.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talnero.imk.proto.MsgProto;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketListener;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Relays the pipe's binary frames, each a {@code MsgProto.Packet}. Every MSG (DEVICE_ACTIVE
 * included) is acknowledged with {@code Packet{ACK, ack.uuid = msg.uuid}} (unless a test withholds
 * the ACKs, see {@link #withholdAcks}). A connection belongs to
 * its identity id and to the user id the store binds it to. USER_MSG, GROUP_MSG and GROUP_NOTICE
 * are forwarded unchanged to the recipients' activated connections and stay queued per recipient
 * until that recipient acknowledges the uuid; the queue is sent again after the recipient's next
 * DEVICE_ACTIVE ACK. F2FGROUP_CREATE gathers the users who sent the same number and tells each of
 * them who is there (F2FGROUP_MEMBERS, with the group made for that number); CHECK_MSG_COUNT is
 * answered with UNREAD_MSG_COUNT; a user activated on another device gets LOGOUT_NOTICE on the
 * older connection.
 */
public class PipeRelay {
    private final Store store;
    private final Functions functions;
    private final List<Connection> connections = new ArrayList<>();
    /** Per recipient user id: the messages not acknowledged yet, by uuid, in arrival order. */
    private final Map<String, LinkedHashMap<String, MsgProto.Msg>> queues = new HashMap<>();
    /** Per face-to-face number: the users gathered, with their connections, and the group made for it. */
    private final Map<String, LinkedHashMap<String, Connection>> gatherings = new HashMap<>();
    private final Map<String, String> gatheringGroups = new HashMap<>();
    /** A test's switch: while set, messages other than DEVICE_ACTIVE get no ACK (a server that never confirms). */
    private volatile boolean withholdAcks;
    /** A test's switch: while set the server is gone and refuses new websockets. */
    private volatile boolean away;

    public PipeRelay(Store store, Functions functions) {
        this.store = store;
        this.functions = functions;
    }

    /** The listener of one new websocket of the given identity. */
    public WebSocketListener connect(String identityId) {
        return new Connection(identityId);
    }

    /** While set, only DEVICE_ACTIVE is acknowledged; the messages are still relayed. */
    public void withholdAcks(boolean withhold) {
        withholdAcks = withhold;
    }

    /** The server goes away (every open websocket closes with 1001, new ones are refused) or comes back. */
    public void setAway(boolean away) {
        this.away = away;
        if (away) {
            closeAll();
        }
    }

    public boolean isAway() {
        return away;
    }

    /** How many messages wait for the user to acknowledge them. */
    public synchronized int queued(String userId) {
        LinkedHashMap<String, MsgProto.Msg> queue = queues.get(userId);
        return queue == null ? 0 : queue.size();
    }

    /** Closes every open websocket (going away). */
    public void closeAll() {
        List<Connection> open;
        synchronized (this) {
            open = new ArrayList<>(connections);
        }
        for (Connection connection : open) {
            connection.close(1001, "server shutdown");
        }
    }

    /** Closes the user's open websockets with the code (1001: the server goes away). */
    public void close(String userId, int code, String reason) {
        List<Connection> open = new ArrayList<>();
        synchronized (this) {
            for (Connection connection : connections) {
                if (userId.equals(connection.userId())) {
                    open.add(connection);
                }
            }
        }
        for (Connection connection : open) {
            connection.close(code, reason);
        }
    }

    private synchronized List<Connection> activeConnections(String userId) {
        List<Connection> list = new ArrayList<>();
        for (Connection connection : connections) {
            if (connection.active && userId.equals(connection.userId())) {
                list.add(connection);
            }
        }
        return list;
    }

    private void handle(Connection from, MsgProto.Packet packet) {
        if (packet.getType() == MsgProto.PacketType.ACK) {
            String userId = from.userId();
            synchronized (this) {
                LinkedHashMap<String, MsgProto.Msg> queue = userId == null ? null : queues.get(userId);
                if (queue != null) {
                    queue.remove(packet.getAck().getUuid());
                }
            }
            return;
        }
        MsgProto.Msg msg = packet.getMsg();
        if (!withholdAcks || msg.getType() == MsgProto.MsgType.DEVICE_ACTIVE) {
            from.send(MsgProto.Packet.newBuilder().setType(MsgProto.PacketType.ACK)
                    .setAck(MsgProto.Ack.newBuilder().setUuid(msg.getUuid())).build());
        }
        switch (msg.getType()) {
            case DEVICE_ACTIVE:
                activate(from, msg.getDeviceActive().getDeviceId());
                break;
            case USER_MSG:
                deliver(msg.getUserMsg().getReceiver(), msg);
                break;
            case GROUP_MSG:
                deliverToGroup(msg.getGroupMsg().getReceiver(), from.userId(), msg);
                break;
            case GROUP_NOTICE:
                deliverToGroup(msg.getGroupNotice().getGroup(), from.userId(), msg);
                break;
            case F2FGROUP_CREATE:
                gather(from, msg.getF2FgroupCreate().getNumber(), true);
                break;
            case F2FGROUP_DESTROY:
                gather(from, msg.getF2FgroupDestroy().getNumber(), false);
                break;
            case CHECK_MSG_COUNT:
                String userId = from.userId();
                from.send(packet(MsgProto.MsgType.UNREAD_MSG_COUNT, MsgProto.Msg.newBuilder()
                        .setUnreadMsgCount(MsgProto.UnreadMsgCount.newBuilder()
                                .setCount(userId == null ? 0 : queued(userId)))));
                break;
            default:
                break;
        }
    }

    /**
     * Marks the connection active, sends LOGOUT_NOTICE to the user's older connections from other
     * devices, then the messages queued for the user.
     */
    private void activate(Connection connection, String deviceId) {
        String userId = connection.userId();
        List<Connection> older = new ArrayList<>();
        List<MsgProto.Msg> pending = new ArrayList<>();
        synchronized (this) {
            connection.deviceId = deviceId;
            connection.active = true;
            if (userId != null) {
                for (Connection other : connections) {
                    if (other != connection && other.active && userId.equals(other.userId())
                            && !deviceId.equals(other.deviceId)) {
                        older.add(other);
                    }
                }
                LinkedHashMap<String, MsgProto.Msg> queue = queues.get(userId);
                if (queue != null) {
                    pending.addAll(queue.values());
                }
            }
        }
        for (Connection other : older) {
            other.send(packet(MsgProto.MsgType.LOGOUT_NOTICE, MsgProto.Msg.newBuilder()
                    .setLogoutNotice(MsgProto.LogoutNotice.newBuilder().setLoginTime(System.currentTimeMillis() / 1000L))));
        }
        for (MsgProto.Msg msg : pending) {
            connection.send(MsgProto.Packet.newBuilder().setType(MsgProto.PacketType.MSG).setMsg(msg).build());
        }
    }

    /** Queues the message for the user until acknowledged and sends it to the user's active connections. */
    private void deliver(String userId, MsgProto.Msg msg) {
        if (userId.isEmpty()) {
            return;
        }
        synchronized (this) {
            LinkedHashMap<String, MsgProto.Msg> queue = queues.get(userId);
            if (queue == null) {
                queue = new LinkedHashMap<>();
                queues.put(userId, queue);
            }
            queue.put(msg.getUuid(), msg);
        }
        MsgProto.Packet packet = MsgProto.Packet.newBuilder().setType(MsgProto.PacketType.MSG).setMsg(msg).build();
        for (Connection connection : activeConnections(userId)) {
            connection.send(packet);
        }
    }

    /**
     * Sends to every member but the sender. A chat message from outside the group reaches nobody; a
     * notice may come from a member who has just left.
     */
    private void deliverToGroup(String groupId, String senderId, MsgProto.Msg msg) {
        List<String> members = store.memberIds(groupId);
        if (msg.getType() == MsgProto.MsgType.GROUP_MSG && !members.contains(senderId)) {
            return;
        }
        for (String memberId : members) {
            if (!memberId.equals(senderId)) {
                deliver(memberId, msg);
            }
        }
    }

    /**
     * Adds the connection's user to (or removes it from) the gathering of the number, then sends
     * everyone gathered the list of users there and the number's group. The group is made, empty,
     * when the number is first gathered; users enter it through visi_join_group. A gathering left
     * by all is dropped, and its group too when nobody joined it.
     */
    private void gather(Connection from, String number, boolean join) {
        String userId = from.userId();
        if (userId == null || number.isEmpty()) {
            return;
        }
        Map<String, Connection> gathered;
        String groupId;
        synchronized (this) {
            LinkedHashMap<String, Connection> gathering = gatherings.get(number);
            if (join) {
                if (gathering == null) {
                    gathering = new LinkedHashMap<>();
                    gatherings.put(number, gathering);
                    gatheringGroups.put(number, store.newGroup("").id);
                }
                gathering.put(userId, from);
            } else if (gathering != null) {
                gathering.remove(userId);
            }
            if (gathering == null) {
                return;
            }
            groupId = gatheringGroups.get(number);
            if (gathering.isEmpty()) {
                gatherings.remove(number);
                gatheringGroups.remove(number);
                if (store.memberIds(groupId).isEmpty()) {
                    store.removeGroup(groupId);
                }
                return;
            }
            gathered = new LinkedHashMap<>(gathering);
        }
        for (Map.Entry<String, Connection> entry : gathered.entrySet()) {
            String infos;
            try {
                JSONArray users = new JSONArray();
                synchronized (store) {
                    for (String id : gathered.keySet()) {
                        Store.User user = store.user(id);
                        if (user != null) {
                            users.put(functions.userJson(entry.getKey(), user));
                        }
                    }
                }
                infos = users.toString();
            } catch (JSONException e) {
                infos = "[]";
            }
            entry.getValue().send(packet(MsgProto.MsgType.F2FGROUP_MEMBERS, MsgProto.Msg.newBuilder()
                    .setF2FgroupMembers(MsgProto.F2FGroupMembers.newBuilder()
                            .setNumber(number).setUserInfos(infos).setGroup(groupId))));
        }
    }

    private synchronized void closed(Connection connection) {
        connections.remove(connection);
        String userId = connection.userId();
        for (Map.Entry<String, LinkedHashMap<String, Connection>> entry : gatherings.entrySet()) {
            if (userId != null && entry.getValue().get(userId) == connection) {
                entry.getValue().remove(userId);
            }
        }
    }

    /** A message of the server's own, with a new uuid. */
    private static MsgProto.Packet packet(MsgProto.MsgType type, MsgProto.Msg.Builder msg) {
        msg.setUuid(UUID.randomUUID().toString().replace("-", "")).setType(type).setVersion(3)
                .setSendTime(System.currentTimeMillis());
        return MsgProto.Packet.newBuilder().setType(MsgProto.PacketType.MSG).setMsg(msg).build();
    }

    /** One websocket; sends on it are serialized by its own lock. */
    final class Connection implements WebSocketListener {
        final String identityId;
        private final Object sendLock = new Object();
        private WebSocket webSocket;
        /** Set once DEVICE_ACTIVE arrived; guarded by the relay. */
        boolean active;
        String deviceId;

        Connection(String identityId) {
            this.identityId = identityId;
        }

        /** The user id the store binds the identity to (it may be bound after the socket opened). */
        String userId() {
            return store.userIdForIdentity(identityId);
        }

        void send(MsgProto.Packet packet) {
            synchronized (sendLock) {
                if (webSocket == null) {
                    return;
                }
                try {
                    webSocket.sendMessage(RequestBody.create(WebSocket.BINARY, packet.toByteArray()));
                } catch (IOException | IllegalStateException e) {
                    webSocket = null;
                    closed(this);
                }
            }
        }

        void close(int code, String reason) {
            synchronized (sendLock) {
                if (webSocket != null) {
                    try {
                        webSocket.close(code, reason);
                    } catch (IOException | IllegalStateException e) {
                        // already gone
                    }
                    webSocket = null;
                }
            }
            closed(this);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (sendLock) {
                this.webSocket = webSocket;
            }
            synchronized (PipeRelay.this) {
                connections.add(this);
            }
        }

        @Override
        public void onMessage(ResponseBody message) throws IOException {
            byte[] bytes;
            try {
                bytes = message.bytes();
            } finally {
                message.close();
            }
            MsgProto.Packet packet;
            try {
                packet = MsgProto.Packet.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                return;
            }
            handle(this, packet);
        }

        @Override
        public void onPong(Buffer payload) {
        }

        @Override
        public void onClose(int code, String reason) {
            synchronized (sendLock) {
                webSocket = null;
            }
            closed(this);
        }

        @Override
        public void onFailure(IOException e, Response response) {
            onClose(1006, e.getMessage());
        }
    }
}
