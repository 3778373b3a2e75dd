package com.nordafen.im;

import java.util.List;

/**
 * A class represent one chat in chat list
 *
 */
public class ChatSession {
    public boolean isMute;
    public boolean isSendFailed;
    public String message;
    public String thumbnail;
    public String thumbnailGif;
    public int totalMsg;
    public int unreadMsg;
    public String messageType;
    public long mediaDuration;
    public String lastName;
    public int errorCount;
    /**
     * Only on the aggregate stranger entry (id "0"): how many stranger sessions it stands for.
     */
    public int count;

    /**
     * chat id, equals to user id if it is to friend, or group id if it is to
     * group
     */
    public String id;
    /**
     * whether it is to group
     */
    public boolean isGroup;
    /**
     * The message from stranger or not
     */
    public boolean isStranger;
    /**
     * True: If the chat is top in the list.
     */
    public boolean isTop;
    /**
     * Zero until refresh() reads a last message; clearLatest() does not reset it, so an emptied
     * chat keeps its old time.
     */
    public long latestMsgTime = 0;
    private Contact contact;

    private List<ChatMessage> messages;

    /**
     * Delegates to copy(), so the clone shares no message list and no cached contact with this
     * session.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public ChatSession() {}

    public ChatSession(String id, boolean isGroup, boolean isStranger, boolean isTop) {
        this.id = id;
        this.isGroup = isGroup;
        this.isStranger = isStranger;
        this.isTop = isTop;
    }

    @Override
    public String toString() {
        return "ChatSession{" + " mId:" + id + ",mUser:" + getContact() + '}';
    }

    /**
     * Looks the contact up again on every call, by group id or user id depending on isGroup, and
     * overwrites the cached field; the result can be null if the manager has no such id.
     */
    public Contact getContact() {
        if (isGroup) {
            contact = GroupManager.getInstance().getGroup(id);
        } else {
            contact = UserManager.getInstance().getUser(id);
        }
        return contact;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    /**
     * Reloads the messages of this chat and updates the latest details from
     * the last one; if there are no messages, the details are cleared.
     */
    public void refresh() {
        // The cache's result is used without a null check, so getMessages must return a list,
        // possibly empty, for every id.
        messages = MessageCache.getInstance().getMessages(id);
        if (!messages.isEmpty()) {
            unreadMsg = 0;
            for (ChatMessage msg : messages) {
                if (msg.unread) {
                    unreadMsg++;
                }
            }
            // The list is taken to be in send order: its last element supplies the type, time and
            // preview shown for the chat.
            ChatMessage lastMessage = messages.get(messages.size() - 1);
            messageType = lastMessage.getType().toString();
            latestMsgTime = lastMessage.sendTime;
            // Only text messages replace the preview text, and only media messages with a media
            // object replace thumbnail and duration, so the other field keeps the value from an
            // earlier refresh.
            if (lastMessage.getType().equals(ChatMessage.MessageType.TEXT)) {
                message = lastMessage.text;
            } else {
                if (lastMessage.media != null) {
                    thumbnail = lastMessage.media.path;
                    mediaDuration = lastMessage.media.duration;
                }
            }
        } else {
            clearLatest();
        }
    }

    /**
     * Copies the display fields only: mute, send-failed, errorCount, the message list and the
     * cached contact stay at their defaults in the copy.
     */
    public ChatSession copy() {
        ChatSession chatSession = new ChatSession(id, isGroup, isStranger, isTop);
        chatSession.message = message;
        chatSession.thumbnail = thumbnail;
        chatSession.thumbnailGif = thumbnailGif;
        chatSession.totalMsg = totalMsg;
        chatSession.unreadMsg = unreadMsg;
        chatSession.latestMsgTime = latestMsgTime;
        chatSession.messageType = messageType;
        chatSession.mediaDuration = mediaDuration;
        chatSession.lastName = lastName;
        return chatSession;
    }

    /**
     * Resets the list and media details, but leaves message, latestMsgTime, totalMsg and lastName
     * unchanged.
     */
    public void clearLatest() {
        messages = null;
        thumbnail = null;
        unreadMsg = 0;
        messageType = null;
        mediaDuration = 0;
        messages = null;
    }

}
