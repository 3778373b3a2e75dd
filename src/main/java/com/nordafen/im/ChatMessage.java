/*
 * Holds one chat message. Text, type and media are written to JSON with Gson, while transient
 * fields keep local state: ids, send time, send status and the unread flag. toJson registers
 * TypeAdapter so the type is written as its short value string. copy rebuilds a message from that
 * JSON and then puts the transient fields back by hand. Both enum parsers fall back to a default
 * value instead of failing, and sender details are looked up through UserManager.
 */
package com.nordafen.im;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Extends JsonUtils for helpers such as fromJson, which copy uses, and overrides toJson so the
 * type adapter is applied.
 */
public class ChatMessage extends JsonUtils implements BaseMsg{
    @SerializedName("text") public String text;

    /**
     * toJson writes this through TypeAdapter as the enum's value string, so PHOTO becomes "photo".
     */
    @SerializedName("type")
    private MessageType type;

    @SerializedName("media") public MediaContent media;

    /**
     * Gson leaves transient fields out of its output, so these values stay local and copy has to
     * set them again after the JSON round trip.
     */
    public transient long sendTime;
    public transient SendStatus status = SendStatus.PREPARE;
    public transient boolean unread = true;

    /**
     * equals and hashCode use only this id.
     */
    private transient String id; // 消息唯一id
    private transient String senderId;
    private transient String receiverId;
    private transient String sessionId;
    private transient boolean groupMsg;

    public static class MediaContent extends JsonUtils {

        @SerializedName("size") public long size;

        // 音频、视频使用
        @SerializedName("duration") public long duration;

        // 图片，视频使用
        @SerializedName("width") public int width;
        @SerializedName("height") public int height;

        @SerializedName("store") public StorageInfo store;
        @SerializedName("url") public String url;
        @SerializedName("http_url") public String httpUrl;

        @SerializedName("thumb") public String thumb;
        @SerializedName("http_thumb") public String httpThumb;

        // 本地文件：上传的本地地址，或下载的本地地址
        public String path;

        // 本地缩略图：发送时生成的，或下载的
        public String thumbnail;
        public String thumbnailGif;

        /**
         * The local file's name, for the logs.
         */
        public String getDisplayName() {
            // Uses only the local path, not url or httpUrl.
            return FileNameUtils.getFileName(path);
        }

        /**
         * Re-exposes the JsonUtils serialization; ChatMessage.toString calls it to print the media
         * part.
         */
        public String toJson() {
            return super.toJson();
        }
        @Override
        public String toString() {
            return super.toString();
        }
    }

    public static class StorageInfo extends JsonUtils {
        @SerializedName("region_type") public int regionType;

        @SerializedName("s3") public S3Info s3;

        /**
         * This is the only constructor, so every StorageInfo built in code gets its region type
         * here.
         */
        public StorageInfo(int type) {
            this.regionType = type;
        }

        public String toJson() {
            return super.toJson();
        }

        public static class S3Info extends JsonUtils {
            @SerializedName("bucket") public String bucket;
            @SerializedName("region_name") public String regionName;
        }
    }

    public static enum SendStatus {
        PREPARE,   // 准备发送
        WAIT,      // 等待发送
        PROCESSING,// 正在发送中
        FAILED,    // 发送失败
        FINISHED;  // 发送完成

        /**
         * The match ignores case against the constant names, and anything unmatched, including
         * null, gives WAIT: "failed" gives FAILED, while "sent" gives WAIT.
         */
        public static SendStatus fromString(String s) {
            return PREPARE.toString().equalsIgnoreCase(s) ? PREPARE :
                    WAIT.toString().equalsIgnoreCase(s) ? WAIT :
                            PROCESSING.toString().equalsIgnoreCase(s) ? PROCESSING :
                                    FAILED.toString().equalsIgnoreCase(s) ? FAILED :
                                            FINISHED.toString().equalsIgnoreCase(s) ? FINISHED : WAIT;
        }

    }

    /**
     * The content type of a chat message
     */
    public static enum MessageType {

        TEXT("text"), PHOTO("photo"), AUDIO("audio"), VIDEO("video");


        private final String value;

        private MessageType(String value) {
            this.value = value;
        }

        /**
         * Matches against toString, which is the value string, ignoring case, and falls back to
         * TEXT: "VIDEO" gives VIDEO, while "file" or null gives TEXT.
         */
        public static MessageType fromString(String s) {
            return TEXT.toString().equalsIgnoreCase(s) ? TEXT :
                    PHOTO.toString().equalsIgnoreCase(s) ? PHOTO :
                            AUDIO.toString().equalsIgnoreCase(s) ? AUDIO :
                                    VIDEO.toString().equalsIgnoreCase(s) ? VIDEO :
                                            TEXT;
        }

        @Override
        public String toString() {
            // fromString and TypeAdapter both rely on this value string rather than on name().
            return value;
        }
    }

    public ChatMessage() {
    }

    /**
     * The id is taken as given; create is the path that generates a fresh one.
     */
    public ChatMessage(String id, String senderId, String receiverId, String sessionId, boolean isGroupMsg, MessageType type, long sendTime) {
        this.id = id;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.sessionId = sessionId;
        this.type = type;
        this.groupMsg = isGroupMsg;

        this.sendTime = sendTime;
    }

    /**
     * Messages are equal when their ids match, whatever their content or status, so a message made
     * by copy or copyAsRead equals its source.
     */
    public boolean equals(Object other) {
        ChatMessage chatMessage = (ChatMessage) other;
        return this.id.equals(chatMessage.id);
    }

    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "mType=" + type +
                ", mText='" + text + '\'' +
                ", mSendTime=" + sendTime +
                (media == null ? "" : (", mMedia=" + media.toJson())) +
                ", mId='" + id + '\'' +
                ", mSenderId='" + senderId + '\'' +
                ", mReceiverId='" + receiverId + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mIsGroupMsg=" + groupMsg +
                ", mStatus=" + status +
                ", mIsUnread=" + unread +
                '}';
    }

    @Override
    public String toJson(){
        // A new Gson with the adapter is built on every call; the adapter only changes how the
        // type field is written.
        GsonBuilder gsonB = new GsonBuilder();
        gsonB.registerTypeAdapter(MessageType.class, new TypeAdapter());
        Gson g = gsonB.create();
        return g.toJson(this);
    }

    /**
     * Writes MessageType as a plain JSON string and reads it back through MessageType.fromString.
     */
    public static class TypeAdapter
            implements JsonDeserializer, JsonSerializer<MessageType> {

        @Override
        public Object deserialize(JsonElement jsonElement, Type type,
                                  JsonDeserializationContext jsonDeserializationContext) {
            return parseType(jsonElement, type, jsonDeserializationContext);
        }

        @Override
        public JsonElement serialize(MessageType myType, Type type,
                                     JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(myType.toString());
        }

        public MessageType parseType(JsonElement jsonElement, Type type,
                                     JsonDeserializationContext jsonDeserializationContext){
            // Any unknown string read here becomes TEXT instead of raising an error.
            return MessageType.fromString(jsonElement.getAsString());
        }
    }


    public User getSender() {
        // Goes through UserManager's cache, so the result can be null when the sender is neither
        // cached, the current user nor stored.
        return UserManager.getInstance().getUser(this.senderId);
    }

    public String getId() {
        return this.id;
    }

    public ChatMessage setId(String id) {
        this.id = id;
        return this;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public ChatMessage setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public String getReceiverId() {
        return this.receiverId;
    }

    public ChatMessage setReceiverId(String receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    /**
     * Compares the sender with the id UserCenter currently reports.
     */
    public boolean isMine() {
        return this.senderId.equals(UserCenter.getInstance().getUserId());
    }

    /**
     * True only for a group message whose sender id is the same as its receiver id.
     */
    public boolean isSelfGroupMsg() {
        return this.groupMsg && this.senderId.equals(this.receiverId);
    }

    public boolean isGroupMsg() {
        return this.groupMsg;
    }

    public ChatMessage setGroupMsg(boolean isGroup) {
        this.groupMsg = isGroup;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ChatMessage setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ChatMessage setText(String text) {
        this.text = text;
        return this;
    }

    public ChatMessage setUnread(boolean unread) {
        this.unread = unread;
        return this;
    }

    /**
     * The player marks a message read when it starts playing it.
     */
    public boolean isPlayed() {
        // The inverse of unread, so setUnread(false) is what marks a message as played.
        return !unread;
    }

    public ChatMessage setStatus(SendStatus status) {
        this.status = status;
        return this;
    }

    public ChatMessage setSendTime(long sendTime) {
        this.sendTime = sendTime;
        return this;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type){
        this.type=type;
    }

    public static ChatMessage create(String senderId, String receiverId, String sessionId, boolean isGroup, MessageType type, long sendTime) {
        // A random UUID with its hyphens removed gives a 32-character hex id.
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        return new ChatMessage(id, senderId, receiverId, sessionId, isGroup, type, sendTime);
    }

    @Override
    public Object clone() {
        return copy();
    }

    public ChatMessage copy() {
        // The JSON round trip copies text, type and media. The transient fields are then set again
        // in this chain, but unread is not one of them.
        ChatMessage copy = fromJson(this.toJson(), ChatMessage.class);
        copy.setId(this.id)
                .setSessionId(this.sessionId)
                .setGroupMsg(this.isGroupMsg())
                .setReceiverId(this.receiverId)
                .setSenderId(this.senderId)
                .setSendTime(this.sendTime)
                .setStatus(this.status);
        return copy;
    }

    public ChatMessage copyAsRead() {
        // The read flag has to be set here because copy does not carry unread over.
        ChatMessage msg = this.copy();
        msg.setUnread(false);
        return msg;
    }
}
