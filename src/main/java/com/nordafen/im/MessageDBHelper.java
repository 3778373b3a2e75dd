/*
 * Stores and reads chat messages in the messages table of the database returned by
 * MessageDatabase.getInstance, converting between ChatMessage objects and table rows. Writes go
 * through toContentValues, and every query that builds messages reads each row through
 * parseMessage, so the two must agree on column names and on encodings such as booleans stored as
 * the strings true and false. Query methods open a cursor, skip rows whose id is empty, and hand
 * the cursor to ScreenUtils2.close in finally. Database errors are caught, logged and turned into
 * an empty list, false or no change, except in clearAll, which has no handler.
 */
package com.nordafen.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息数据库辅助类
 */
public class MessageDBHelper {
    /**
     * Shared WHERE clause that matches a row by its id column; hasMessage, deleteMessage and
     * updateMessage bind the message id to its single placeholder.
     */
    private static final String idSelection = SqlUtils.format("%s = ?", "id");

    /**
     * Table used by every method except clearAll, which names messages directly.
     */
    private String tableName = "messages";

    /**
     * Database handle obtained with the application context, the same call RelationDBHelper makes;
     * each method asks it for a readable or writable SQLiteDatabase per call rather than keeping
     * one.
     */
    private MessageDatabase dbHelper = MessageDatabase.getInstance(AppContext.getContext());

    /**
     * 是否已经存在消息
     *
     * @param id 消息的ID
     * @return true:已经存在
     */
    public boolean hasMessage(String id) {
        // Stays false for an empty id, when no row matches, or when the query throws; only a
        // cursor that can move to a first row makes it true.
        boolean result = false;

        if (!ScreenUtils2.isEmpty(id)) {
            Cursor cursor = null;

            try {
                String[] args = new String[]{id};
                String selection = idSelection;
                cursor = dbHelper.getReadableDatabase().query(tableName, null, selection, args, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    result = true;
                }
            } catch (Exception e) {
                LogUtils.error("DB.MessageHelper", "query ChatMessage error, " + e);
            } finally {
                // Runs on both the success path and the exception path, so the cursor is handed
                // back even when the query fails.
                ScreenUtils2.close(cursor);
            }
        }

        return result;
    }

    /**
     * 读取所有消息
     *
     * @return List<ChatMessage>
     */
    public List<ChatMessage> getAllMessages() {
        List<ChatMessage> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Newest first: descending sendtime lists a message sent at 2000 before one sent at
            // 1000.
            cursor = dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null,
                    "sendtime desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String messageID = cursor.getString(cursor.getColumnIndex("id"));
                    // Rows whose id is null or empty are skipped instead of becoming a
                    // ChatMessage.
                    if (!TextUtils.isEmpty(messageID)) {
                        result.add(parseMessage(cursor));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.error("DB.MessageHelper", "getSessionMessages() error, " + e);
        } finally {
            ScreenUtils2.close(cursor);
        }

        return result;
    }

    /**
     * 获取所有的临时会话消息
     *
     * @param sessionID 临时会话的ID
     * @return List<ChatMessage>
     */
    public List<ChatMessage> getSessionMessages(String sessionID) {
        List<ChatMessage> result = new ArrayList<>();

        // An empty session id returns the empty list without touching the database.
        if (!TextUtils.isEmpty(sessionID)) {
            Cursor cursor = null;
            try {
                String selection = SqlUtils.format("%s = ?", "session_id");
                String[] selectionArgs = new String[]{sessionID};
                // Ascending sendtime returns the conversation oldest first, the reverse of
                // getAllMessages.
                cursor = dbHelper.getReadableDatabase().query(tableName, null, selection, selectionArgs, null, null,
                        "sendtime asc");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String messageID = cursor.getString(cursor.getColumnIndex("id"));
                        if (!TextUtils.isEmpty(messageID)) {
                            result.add(parseMessage(cursor));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.error("DB.MessageHelper", "getSessionMessages() error, " + e);
            } finally {
                ScreenUtils2.close(cursor);
            }
        }

        return result;
    }

    /**
     * 获取自己发送的、状态既不是完成也不是失败的消息列表，按时间升序排序
     *
     * @param mySelfUserID 自己的用户ID
     * @return List<ChatMessage>
     */
    public List<ChatMessage> getSendStatusErrorMessages(String mySelfUserID) {
        Cursor cursor = null;
        List<ChatMessage> result = new ArrayList<>();

        String statusFinished = ChatMessage.SendStatus.FINISHED.toString();
        String statusFailed = ChatMessage.SendStatus.FAILED.toString();
        try {
            // Matches rows sent by mySelfUserID whose status is neither FINISHED nor FAILED, that
            // is, messages left in an in-between send state. A row whose status is NULL is not
            // returned, because comparing NULL yields unknown and not unknown is still unknown.
            String selection = SqlUtils.format("not %s = ? and not %s = ? and %s = ?", "status", "status", "sender_id");
            LogUtils.debug("DB.MessageHelper", "getSendStatusErrorMessages: sql=" + selection);
            // The order must follow the placeholders: FINISHED, then FAILED, then the sender id.
            String[] selectionArgs = new String[]{statusFinished, statusFailed, mySelfUserID};
            cursor = dbHelper.getReadableDatabase().query(tableName, null, selection, selectionArgs, null, null,
                    "sendtime asc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String messageID = cursor.getString(cursor.getColumnIndex("id"));
                    if (!TextUtils.isEmpty(messageID)) {
                        result.add(parseMessage(cursor));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.error("DB.MessageHelper", "getSessionMessages() error, " + e);
        } finally {
            ScreenUtils2.close(cursor);
        }

        return result;
    }

    /**
     * 获取非自己发送的、状态不是完成的消息列表，按时间升序排序
     *
     * @param mySelfUserID 自己的用户ID
     * @return List<ChatMessage>
     */
    public List<ChatMessage> getRecvStatusErrorMessages(String mySelfUserID) {
        Cursor cursor = null;
        List<ChatMessage> result = new ArrayList<>();

        String statusFinished = ChatMessage.SendStatus.FINISHED.toString();
        try {
            // Matches rows not sent by mySelfUserID whose status is anything but FINISHED, so
            // FAILED rows are included here, unlike in getSendStatusErrorMessages.
            String selection = SqlUtils.format("not %s = ? and not %s = ?", "status", "sender_id");
            LogUtils.debug("DB.MessageHelper", "getRecvStatusErrorMessages: sql=" + selection);
            String[] selectionArgs = new String[]{statusFinished, mySelfUserID};
            cursor = dbHelper.getReadableDatabase().query(tableName, null, selection, selectionArgs, null, null,
                    "sendtime asc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String messageID = cursor.getString(cursor.getColumnIndex("id"));
                    if (!TextUtils.isEmpty(messageID)) {
                        result.add(parseMessage(cursor));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.error("DB.MessageHelper", "getSessionMessages() error, " + e);
        } finally {
            ScreenUtils2.close(cursor);
        }

        return result;
    }

    /**
     * 删除临时会话的所有消息
     *
     * @param sessionID 临时会话的ID
     * @return 空的 List<ChatMessage>
     */
    public List<ChatMessage> deleteSessionMessages(String sessionID) {
        ArrayList<ChatMessage> result = new ArrayList<>();
        if (!TextUtils.isEmpty(sessionID)) {
            try {
                String selection = SqlUtils.format("%s = ?", "session_id");
                String[] selectionArgs = new String[]{sessionID};
                // The row count returned by delete is discarded, so the caller cannot tell how
                // many messages were removed.
                dbHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
            } catch (Exception e) {
                LogUtils.error("DB.MessageHelper", "deleteSessionMessages() error, " + e);
            }
        }
        return result;
    }

    /**
     * 从数据库中检索消息
     *
     * @param key 消息内容
     * @return 匹配的消息列表
     */
    public List<ChatMessage> searchMessages(String key) {
        List<ChatMessage> messages = new ArrayList<>();
        Cursor cursor = null;
        // Wraps the key for a substring match: abc becomes %abc%, so any text containing abc
        // matches. Percent and underscore characters inside key are not escaped and act as LIKE
        // wildcards.
        key = "%" + key + "%";

        /** 构造sql语句，通过text字段模糊查找 */
        String rawSql = SqlUtils.format("select * from %s where %s like ?", tableName, "text");

        LogUtils.debug("DB.MessageHelper", "key = " + key + "; rawSql = " + rawSql);

        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(rawSql, new String[]{key});
            if (cursor.moveToFirst()) {
                do {
                    String messageID = "" + cursor.getString(cursor.getColumnIndex("id"));
                    LogUtils.debug("DB.MessageHelper", "messageId = " + messageID);
                    if (!TextUtils.isEmpty(messageID)) {
                        ChatMessage chatMessage = parseMessage(cursor);
                        // Only one-to-one messages are returned; group messages found by the text
                        // match are dropped here, after parsing.
                        if (!chatMessage.isGroupMsg()) {
                            messages.add(chatMessage);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.error("DB.MessageHelper", "search error, " + e);
        } finally {
            ScreenUtils2.close(cursor);
        }

        return messages;
    }

    /**
     * 往数据库中插入一条聊天记录
     *
     * @param message 聊天消息
     * @return true:插入成功
     */
    public boolean insertMessage(ChatMessage message) {
        boolean result = false;
        // A null message or an empty id inserts nothing and returns false.
        if (message != null && !ScreenUtils2.isEmpty(message.getId())) {
            ContentValues values = toContentValues(message);

            try {
                // insert reports failure by returning -1 rather than throwing.
                result = dbHelper.getWritableDatabase().insert(tableName, null, values) != -1;
            } catch (SQLiteException e) {
                LogUtils.error("DB.MessageHelper", "insert ChatMessage error, " + e);
            }
        }

        return result;
    }

    /**
     * 删除会话内指定的单个消息
     *
     * @param messageId 消息的ID
     */
    public synchronized void deleteMessage(String messageId) {
        // The only synchronized method in this class; it locks on this helper instance, so it
        // excludes only other deleteMessage calls on the same object.
        if (!TextUtils.isEmpty(messageId)) {
            try {
                String[] messageArgs = new String[]{messageId};
                dbHelper.getWritableDatabase().delete(tableName, idSelection, messageArgs);
            } catch (SQLiteException e) {
                LogUtils.error("DB.MessageHelper", "removeUser error, " + e);
            }
        }
    }

    /**
     * 更新聊天消息
     *
     * @param message 聊天消息
     */
    public void updateMessage(ChatMessage message) {
        // Returns quietly for a null message or an empty id, so the caller gets no signal that
        // nothing was written.
        if (message == null || ScreenUtils2.isEmpty(message.getId())) {
            return;
        }

        String[] args = new String[]{message.getId()};
        // Every column is rewritten from the message, including id with its own value; media and
        // status keep their stored values when those fields are null, because toContentValues
        // omits them.
        final ContentValues values = toContentValues(message);

        try {
            dbHelper.getWritableDatabase().update(tableName, values, idSelection, args);
        } catch (SQLiteException e) {
            LogUtils.error("DB.MessageHelper", "update ChatMessage error, " + e);
        }
    }

    public void clearAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes every row in messages and logs the count; unlike the other writers here, a
        // failure is not caught and reaches the caller.
        int delete = db.delete("messages", null, null);
        LogUtils.debug("clearAll Messages", "delete = " + delete);
    }

    /**
     * Booleans are stored as the strings true and false, which parseMessage reads back with
     * Boolean.valueOf. Media is serialised with toJson, and type and status with toString. Media
     * and status are put only when non-null, so an insert leaves those columns unset. getType()
     * must not be null, because its toString is called unconditionally.
     */
    private ContentValues toContentValues(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("sender_id", message.getSenderId());
        values.put("receiver_id", message.getReceiverId());
        values.put("session_id", message.getSessionId());
        values.put("is_group_msg", String.valueOf(message.isGroupMsg()));
        values.put("type", message.getType().toString());
        values.put("text", message.text);
        if (message.media != null) {
            values.put("media", message.media.toJson());
        }
        values.put("sendtime", message.sendTime);
        if (message.status != null) {
            values.put("status", message.status.toString());
        }
        values.put("is_unread", String.valueOf(message.unread));

        return values;
    }

    /**
     * Reads only the row the cursor is positioned on and never moves the cursor, so callers drive
     * the loop. An is_group_msg or is_unread value other than true (in any letter case), NULL
     * included, becomes false. An empty or NULL status is read as FINISHED, so a row written
     * without a status looks delivered.
     */
    private ChatMessage parseMessage(Cursor cursor) {
        // 记录的ID
        String messageID = "" + cursor.getString(cursor.getColumnIndex("id"));
        // 所属用户的ID
        String senderID = cursor.getString(cursor.getColumnIndex("sender_id"));
        // 联系人的ID
        String receiverID = cursor.getString(cursor.getColumnIndex("receiver_id"));
        // 此信息所属会话的ID
        String sessionID = cursor.getString(cursor.getColumnIndex("session_id"));
        // 是否为群组消息
        boolean isGroupMsg = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_group_msg")));
        // 消息类型（音频、视频、文本、图片等）
        String messageType = cursor.getString(cursor.getColumnIndex("type"));
        // 消息文本内容
        String text = cursor.getString(cursor.getColumnIndex("text"));
        // 消息的多媒体消息记录
        String media = cursor.getString(cursor.getColumnIndex("media"));
        // 发送状态：已发送、发送中、发送失败
        String status = cursor.getString(cursor.getColumnIndex("status"));
        // 消息发送时间
        long sendtime = cursor.getLong(cursor.getColumnIndex("sendtime"));
        // 是否未读
        boolean isUnread = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_unread")));

        // 构造一条聊天信息对象
        ChatMessage chatMessage = new ChatMessage(messageID, senderID, receiverID, sessionID, isGroupMsg,
                ChatMessage.MessageType.fromString(messageType), sendtime);
        chatMessage.text = text;
        chatMessage.unread = isUnread;
        // Reverses the toJson that toContentValues stores in the media column.
        chatMessage.media = (ChatMessage.MediaContent) JsonUtils.fromJson(media,
                ChatMessage.MediaContent.class);
        chatMessage.status = (TextUtils.isEmpty(status) ?
                ChatMessage.SendStatus.FINISHED : ChatMessage.SendStatus.fromString(status));

        return chatMessage;
    }
}
