/*
 * Converts between the app's message objects and protobuf MsgProto.Msg envelopes, in both
 * directions. toProto picks a build method by the message's runtime class; that method fills the
 * matching protobuf builder and hands it to buildMsg or buildMsgWithUuid, which wrap it with a
 * uuid, type, version 3 and send time. fromProto switches on the envelope type to a parse method,
 * and logs and returns null for types it does not handle. Chat content travels as serialized
 * MsgBody bytes: buildMsgBody writes them and parseMsgBody reads them back as text, photo, audio
 * or video with S3-style storage info. The class keeps no fields of its own.
 */
package com.nordafen.im;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.talnero.imk.proto.MsgBodyProto.FileInfo;
import com.talnero.imk.proto.MsgBodyProto.FileStoreInfo;
import com.talnero.imk.proto.MsgBodyProto.FileStoreType;
import com.talnero.imk.proto.MsgBodyProto.MsgBody;
import com.talnero.imk.proto.MsgBodyProto.S3FileStoreInfo;
import com.talnero.imk.proto.MsgProto;
import com.talnero.imk.proto.MsgProto.CheckMsgCount;
import com.talnero.imk.proto.MsgProto.DeviceActive;
import com.talnero.imk.proto.MsgProto.F2FGroupCreate;
import com.talnero.imk.proto.MsgProto.F2FGroupDestroy;
import com.talnero.imk.proto.MsgProto.F2FGroupMembers;
import com.talnero.imk.proto.MsgProto.GroupMsg;
import com.talnero.imk.proto.MsgProto.GroupNotice;
import com.talnero.imk.proto.MsgProto.MsgType;
import com.talnero.imk.proto.MsgProto.UserMsg;

import java.util.UUID;

public class MessageHelper {
    /**
     * Dispatches on the runtime class in the order shown. The result can be null when buildChatMsg
     * cannot build a body. For a class with no branch, ArgChecker.fail is called and pmsg is left
     * null.
     */
    public static MsgProto.Msg toProto(BaseMsg msg) {
        ArgChecker.notNull(msg);

        MsgProto.Msg pmsg = null;
        if (msg instanceof ChatMessage) {
            pmsg = buildChatMsg((ChatMessage) msg);
        } else if (msg instanceof StringMsg) {
            pmsg = buildDeviceActive((StringMsg) msg);
        } else if (msg instanceof F2FGroupCreateMsg) {
            pmsg = buildF2FGroupCreate((F2FGroupCreateMsg) msg);
        } else if (msg instanceof GroupNoticeMsg) {
            pmsg = buildGroupNotice((GroupNoticeMsg) msg);
        } else if (msg instanceof EmptyMsg) {
            // EmptyMsg carries no data, so the check request is built from nothing but its type
            // and the current time.
            pmsg = buildCheckMsgCount();
        } else if (msg instanceof F2FGroupDestroyMsg) {
            pmsg = buildF2FGroupDestroy((F2FGroupDestroyMsg) msg);
        } else {
            ArgChecker.fail("unknown message");
        }

        return pmsg;
    }

    /**
     * Returns null for any type without a case here, and also when the chosen parser returns null.
     * DEVICE_ACTIVE, F2FGROUP_CREATE and the other outgoing-only types are among those that fall
     * to the default branch.
     */
    public static BaseMsg fromProto(MsgProto.Msg msg) {
        ArgChecker.notNull(msg);

        BaseMsg bmsg = null;
        switch (msg.getType()) {
            case USER_MSG:
            case GROUP_MSG:
                bmsg = parseChatMessage(msg);
                break;

            case F2FGROUP_MEMBERS:
                bmsg = parseF2FGroupMembers(msg);
                break;

            case LOGOUT_NOTICE:
                bmsg = parseLogoutNotice(msg);
                break;

            case GROUP_NOTICE:
                bmsg = parseGroupNotice(msg);
                break;

            case UNREAD_MSG_COUNT:
                bmsg = parseUnreadMsgCount(msg);
                break;

            default:
                Logger.d("Cloud.MessageHelper", "unknown message: " + msg.getType());
                break;
        }

        return bmsg;
    }

    /**
     * Create a {@link MsgProto.Ack} packet, which is used to acknowledge a received packet.
     *
     * @return a Ack packet
     */
    public static MsgProto.Ack buildAck(String uuid) {
        // The uuid is copied as given; generated protobuf setters throw NullPointerException on a
        // null string.
        MsgProto.Ack.Builder ack = MsgProto.Ack.newBuilder();
        ack.setUuid(uuid);
        return ack.build();
    }

    public static String getPacketUuid(MsgProto.Packet proto) {
        ArgChecker.notNull(proto);
        ArgChecker.notNull(proto.getAck());

        // The uuid is read from the packet's ack part, not from a message envelope.
        String uuid = proto.getAck().getUuid();
        return uuid;
    }

    /**
     * Fills the body fields first, then the addressing fields, then the common fields. A USER_MSG
     * is filed under its sender, while a GROUP_MSG is marked as a group message and filed under
     * its receiver. Returns null if the type is neither of these or the body bytes cannot be
     * decoded.
     */
    private static ChatMessage parseChatMessage(MsgProto.Msg proto)  {
        ChatMessage msg = null;
        if (proto.getType() == MsgType.USER_MSG && proto.getUserMsg().getBody() != null) {
            msg = parseMsgBody(proto.getUserMsg().getBody(), proto.getSendTime());
            if (msg == null) {
                return null;
            }

            msg.setSenderId(proto.getUserMsg().getSender());
            msg.setReceiverId(proto.getUserMsg().getReceiver());
            // For a direct message the session id is the other party, the sender, so incoming
            // messages from one user share a session.
            msg.setSessionId(proto.getUserMsg().getSender());
        }

        if (proto.getType() == MsgType.GROUP_MSG && proto.getGroupMsg().getBody() != null) {
            msg = parseMsgBody(proto.getGroupMsg().getBody(), proto.getSendTime());
            if (msg == null) {
                return null;
            }

            msg.setGroupMsg(true);
            msg.setSenderId(proto.getGroupMsg().getSender());
            msg.setReceiverId(proto.getGroupMsg().getReceiver());
            // For a group message the receiver is the session id, so every member's messages land
            // in the same session.
            msg.setSessionId(proto.getGroupMsg().getReceiver());
        }

        if (msg != null) {
            // The envelope uuid becomes the message id, matching buildChatMsg, which sends the
            // message id as the envelope uuid.
            msg.setId(proto.getUuid());
            msg.unread = true;
            // Received messages start unread and are marked FINISHED because nothing remains to be
            // sent for them.
            msg.status = ChatMessage.SendStatus.FINISHED;
            msg.sendTime = proto.getSendTime();
        }

        return msg;
    }

    private static F2FGroupMembersMsg parseF2FGroupMembers(MsgProto.Msg proto) {
        F2FGroupMembers protoMembers = proto.getF2FgroupMembers();
        if (protoMembers == null) {
            return null;
        }

        // Number, user infos and group are passed through unchanged into the app-side object.
        F2FGroupMembersMsg members = new F2FGroupMembersMsg(protoMembers.getNumber(), protoMembers.getUserInfos(), protoMembers.getGroup());
        return members;
    }

    private static MsgProto.Msg buildMsg(MsgProto.MsgType type, long sendTime, MessageLite.Builder builder) {
        // A fresh random UUID loses its hyphens, turning the 36-character form into 32 hex
        // characters.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return buildMsgWithUuid(uuid, type, sendTime, builder);
    }

    /**
     * A payload is attached only when the type and the builder's class agree. For example, type
     * GROUP_NOTICE with a GroupNotice.Builder sets the group notice, but a mismatched pair leaves
     * the envelope with no payload. Each check tests a different type, so at most one payload is
     * set.
     */
    private static MsgProto.Msg buildMsgWithUuid(String uuid, MsgProto.MsgType type, long sendTime, MessageLite.Builder builder) {
        MsgProto.Msg.Builder msg = MsgProto.Msg.newBuilder();
        msg.setUuid(uuid).setType(type).setVersion(3).setSendTime(sendTime);

        if (type == MsgType.DEVICE_ACTIVE && builder instanceof DeviceActive.Builder) {
            msg.setDeviceActive(((DeviceActive.Builder)builder).build());
        }

        if (type == MsgType.USER_MSG && builder instanceof UserMsg.Builder) {
            msg.setUserMsg(((UserMsg.Builder)builder).build());
        }

        if (type == MsgType.GROUP_MSG && builder instanceof GroupMsg.Builder) {
            msg.setGroupMsg(((GroupMsg.Builder)builder).build());
        }

        if (type == MsgType.F2FGROUP_CREATE && builder instanceof F2FGroupCreate.Builder) {
            msg.setF2FgroupCreate(((F2FGroupCreate.Builder)builder).build());
        }

        if (type == MsgType.GROUP_NOTICE && builder instanceof GroupNotice.Builder) {
            msg.setGroupNotice(((GroupNotice.Builder)builder).build());
        }

        if (type == MsgType.F2FGROUP_DESTROY && builder instanceof F2FGroupDestroy.Builder) {
            msg.setF2FgroupDestroy(((F2FGroupDestroy.Builder)builder).build());
        }

        if (type == MsgType.CHECK_MSG_COUNT && builder instanceof CheckMsgCount.Builder) {
            msg.setCheckMsgCount(((CheckMsgCount.Builder)builder).build());
        }

        MsgProto.Msg pmsg = msg.build();
        return pmsg;
    }

    /**
     * The StringMsg text is sent as the device id, stamped with the current time.
     */
    static MsgProto.Msg buildDeviceActive(StringMsg activeMsg) {
        DeviceActive.Builder active = DeviceActive.newBuilder();
        active.setDeviceId(activeMsg.text);

        return buildMsg(MsgType.DEVICE_ACTIVE, System.currentTimeMillis(), active);
    }

    /**
     * Unlike the other builders, this one keeps the message's own id and sendTime rather than a
     * fresh uuid and the current time. The sender is always the logged-in user from UserCenter,
     * not the message's sender id. Returns null when buildMsgBody yields no body.
     */
    private static MsgProto.Msg buildChatMsg(ChatMessage msg) {
        ArgChecker.notNull(msg);
        if (!msg.isGroupMsg()) {
            UserMsg.Builder user = UserMsg.newBuilder();
            user.setSender(UserCenter.getInstance().getUserId());
            user.setReceiver(msg.getReceiverId());
            MsgBody body = MessageHelper.buildMsgBody(msg);
            if (body != null) {
                // The body is nested as raw bytes, and parseMsgBody decodes it on the receiving
                // side.
                user.setBody(body.toByteString());
                return buildMsgWithUuid(msg.getId(), MsgType.USER_MSG, msg.sendTime, user);
            }
        } else {
            GroupMsg.Builder groupMsg = GroupMsg.newBuilder();
            groupMsg.setSender(UserCenter.getInstance().getUserId());
            groupMsg.setReceiver(msg.getReceiverId());
            MsgBody body = MessageHelper.buildMsgBody(msg);
            if (body != null) {
                groupMsg.setBody(body.toByteString());
                return buildMsgWithUuid(msg.getId(), MsgType.GROUP_MSG, msg.sendTime, groupMsg);
            }
        }

        return null;
    }

    private static MsgProto.Msg buildF2FGroupCreate(F2FGroupCreateMsg msg) {
        F2FGroupCreate.Builder group = F2FGroupCreate.newBuilder();
        group.setNumber(msg.number);
        // Create and destroy requests (buildF2FGroupDestroy below) carry the same two fields:
        // number and user info.
        group.setUserInfo(msg.userInfo);
        return buildMsg(MsgType.F2FGROUP_CREATE, System.currentTimeMillis(), group);
    }

    private static MsgProto.Msg buildGroupNotice(GroupNoticeMsg msg) {
        GroupNotice.Builder notice = GroupNotice.newBuilder();
        notice.setType(msg.getNoticeType());
        notice.setGroup(msg.getGroupId());
        notice.setOperater(msg.getOperatorId());
        // Group name and operator are copied as they are. parseGroupNotice reads both back into
        // the same GroupNoticeMsg fields.
        notice.setGroupName(msg.groupName);
        // Members travel as a JSON string, and parseGroupNotice reads them back with
        // JsonUtils.fromJsonList.
        notice.setUserInfos(JsonUtils.toJson(msg.users));
        return buildMsg(MsgType.GROUP_NOTICE, System.currentTimeMillis(), notice);
    }

    private static MsgProto.Msg buildCheckMsgCount() {
        CheckMsgCount.Builder count = CheckMsgCount.newBuilder();
        // The count request carries an empty payload, so only its type tells the server what is
        // wanted.
        return buildMsg(MsgType.CHECK_MSG_COUNT, System.currentTimeMillis(), count);
    }

    private static MsgProto.Msg buildF2FGroupDestroy(F2FGroupDestroyMsg msg) {
        F2FGroupDestroy.Builder group = F2FGroupDestroy.newBuilder();
        group.setNumber(msg.number);
        group.setUserInfo(msg.userInfo);
        return buildMsg(MsgType.F2FGROUP_DESTROY, System.currentTimeMillis(), group);
    }

    private static UnreadMsgCount parseUnreadMsgCount(MsgProto.Msg proto) {
        if (proto.getUnreadMsgCount() == null) {
            return null;
        }

        // The app-side object keeps only the count from the unread-count payload.
        UnreadMsgCount msg = new UnreadMsgCount(proto.getUnreadMsgCount().getCount());

        return msg;
    }

    private static LongMsg parseLogoutNotice(MsgProto.Msg proto) {
        if (proto.getLogoutNotice() == null) {
            return null;
        }

        // The logout notice is reduced to its login time, wrapped in a LongMsg.
        LongMsg msg = new LongMsg(proto.getLogoutNotice().getLoginTime());

        return msg;
    }

    private static GroupNoticeMsg parseGroupNotice(MsgProto.Msg proto) {
        if (proto.getGroupNotice() == null) {
            return null;
        }

        // The notice id is taken from the envelope uuid, while the type, group and operator come
        // from the notice payload.
        GroupNoticeMsg msg = new GroupNoticeMsg(proto.getGroupNotice().getType(),
                proto.getUuid(),
                proto.getGroupNotice().getGroup(),
                proto.getGroupNotice().getOperater());

        msg.groupName = proto.getGroupNotice().getGroupName();
        msg.users = JsonUtils.fromJsonList(proto.getGroupNotice().getUserInfos(), GroupMember.class);

        return msg;
    }

    /**
     * Decode a chat message from the bytes of a {@link MsgBody}.
     *
     * @param data bytes representing a MsgBody
     * @return the chat message, or null if it cannot be decoded
     */
    public static ChatMessage parseMsgBody(ByteString data, long sendTime) {
        MsgBody pmsg = null;
        try {
            // Bytes that fail to parse give null rather than an exception.
            pmsg = MsgBody.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
        if (pmsg == null) {
            return null;
        }

        ChatMessage msg = new ChatMessage();
        msg.sendTime = sendTime;

        // hasFile decides the kind: false means a text message with the text copied over; true
        // means media described by store and file info.
        boolean isTextMsg = !pmsg.getHasFile();
        if (isTextMsg) {
            msg.setType(ChatMessage.MessageType.TEXT);
            msg.text = pmsg.getText();
        } else {
            FileStoreInfo pstore = pmsg.getStoreInfo();
            FileInfo pfile = pmsg.getFileInfo();
            // A media message needs both parts, so if either is missing it is logged and dropped.
            if (pstore == null || pfile == null) {
                Logger.d("Cloud.MessageHelper", "message should have file info and store info");
                return null;
            }

            // media file content store info
            ChatMessage.MediaContent fileInfo = new ChatMessage.MediaContent();
            // The store type is kept as its enum number, and buildFileStoreInfo turns it back with
            // FileStoreType.valueOf.
            fileInfo.store = new ChatMessage.StorageInfo(pstore.getType().getNumber());
            // Region and bucket are copied into an S3Info for every store type.
            fileInfo.store.s3 = new ChatMessage.StorageInfo.S3Info();
            fileInfo.store.s3.regionName = pstore.getInfo().getRegion();
            fileInfo.store.s3.bucket = pstore.getInfo().getBucket();
            fileInfo.url = pfile.getKey();
            fileInfo.size = pfile.getSize();
            fileInfo.thumb = pfile.getThumbKey();
            fileInfo.httpUrl = pfile.getHttpUrl();
            fileInfo.httpThumb = pfile.getHttpThumb();

            // The kind comes from the MIME type's prefix. For example, "image/jpg" gives PHOTO
            // with width and height, "audio/mp4" gives AUDIO with duration only, and "video/mp4"
            // gives VIDEO with all three. Any other prefix, such as "text/plain", returns null.
            String type = pfile.getType();
            if (type.startsWith("image")) {
                // image type
                msg.setType(ChatMessage.MessageType.PHOTO);
                fileInfo.width = pfile.getWidth();
                fileInfo.height = pfile.getHeight();
            } else if (type.startsWith("audio")) {
                // audio type
                msg.setType(ChatMessage.MessageType.AUDIO);
                fileInfo.duration = pfile.getDuration();
            } else if (type.startsWith("video")) {
                msg.setType(ChatMessage.MessageType.VIDEO);
                fileInfo.duration = pfile.getDuration();
                fileInfo.width = pfile.getWidth();
                fileInfo.height = pfile.getHeight();
            } else {
                Logger.d("Cloud.MessageHelper", "unknown file type");
                return null;
            }

            msg.media = fileInfo;
        }

        return msg;
    }

    /**
     * TEXT sets hasFile false and the text. PHOTO, AUDIO and VIDEO set hasFile true, blank text,
     * and both store and file info. Any other type builds a body with none of these fields set.
     */
    private static MsgBody buildMsgBody(ChatMessage msg) {
        ArgChecker.notNull(msg);

        MsgBody.Builder pmsg = MsgBody.newBuilder();
        switch (msg.getType()) {
            case TEXT:
                pmsg.setHasFile(false);
                pmsg.setText(msg.text);
                break;
            case PHOTO:
            case AUDIO:
            case VIDEO:
                pmsg.setHasFile(true);
                // Media bodies always carry an empty text, since only the file fields describe
                // them.
                pmsg.setText("");

                // Store info is built before file info. Both need msg.media and msg.media.store to
                // be non-null.
                FileStoreInfo.Builder store = buildFileStoreInfo(msg);
                pmsg.setStoreInfo(store);

                FileInfo.Builder file = buildFileInfo(msg);
                if (file == null) {
                    return null;
                }
                pmsg.setFileInfo(file);
                break;

            default:
                break;
        }

        return pmsg.build();
    }

    //
    // MediaContent / FileStoreInfo
    //

    private static FileStoreInfo.Builder buildFileStoreInfo(ChatMessage msg) {
        ArgChecker.notNull(msg);
        ArgChecker.notNull(msg.media);
        ArgChecker.notNull(msg.media.store);

        FileStoreInfo.Builder store = FileStoreInfo.newBuilder();

        // set the type of the file store
        store.setType(FileStoreType.valueOf(msg.media.store.regionType));
        switch (msg.media.store.regionType) {
            case 1:
            case 2: {

                // Both store types need the s3 part, since region and bucket are read from it.
                ArgChecker.notNull(msg.media.store.s3);
                S3FileStoreInfo.Builder s3 = S3FileStoreInfo.newBuilder();
                s3.setRegion(msg.media.store.s3.regionName);
                s3.setBucket(msg.media.store.s3.bucket);
                store.setInfo(s3);

                break;
            }

            default:
                ArgChecker.fail("unknown file store");
                break;
        }

        return store;
    }

    private static FileInfo.Builder buildFileInfo(ChatMessage msg) {

        ArgChecker.notNull(msg);
        ArgChecker.notNull(msg.media);
        ArgChecker.notNull(msg.media.store);

        FileInfo.Builder fileInfo = FileInfo.newBuilder();
        // The media url is sent as the object key, which parseMsgBody later reads back into url.
        fileInfo.setKey(msg.media.url);

        // The thumb key is set only when present. TextUtils.isEmpty covers both null and "", and a
        // null value would make the generated setter throw.
        if (!TextUtils.isEmpty(msg.media.thumb)) {
            fileInfo.setThumbKey(msg.media.thumb);
        }

        fileInfo.setSize(msg.media.size);
        // The fixed MIME types written here match the prefixes parseMsgBody checks, so a message
        // survives a round trip with its kind intact.
        switch (msg.getType()) {
            case PHOTO:
                fileInfo.setType("image/jpg");
                fileInfo.setWidth(msg.media.width);
                fileInfo.setHeight(msg.media.height);
                break;

            case AUDIO:
                fileInfo.setType("audio/mp4");
                fileInfo.setDuration(msg.media.duration);
                break;

            case VIDEO:
                fileInfo.setType("video/mp4");
                fileInfo.setWidth(msg.media.width);
                fileInfo.setHeight(msg.media.height);
                fileInfo.setDuration(msg.media.duration);
                break;

            default:
                // TEXT and any other non-media type reach this branch, since only media messages
                // need file info.
                ArgChecker.fail("unknown message type: " + msg.getType());
                break;
        }

        return fileInfo;
    }

}
