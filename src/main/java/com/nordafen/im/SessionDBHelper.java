/*
 * Reads and writes chat session rows in the sessions table of the shared MessageDatabase, mapping
 * each ChatSession field to one column. Boolean flags are stored as the text "true" or "false" and
 * read back with Boolean.valueOf, so any other stored value reads as false. insertSession and
 * updateSession both build rows through buildContentValues, and getChatSessions and getSession
 * both decode through readSession, so the two must list the same columns. Read failures are logged
 * and turn into an empty list or null instead of propagating.
 */
package com.nordafen.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话数据库帮助类
 *
 */

public class SessionDBHelper {

    /**
     * Shared selection for lookups by id; the id itself is always passed as a selection argument.
     */
    private static final String ID_WHERE = SqlUtils.format("%s = ?", "id");

    private MessageDatabase dbHelper;

    private String tableName = "sessions";

    public SessionDBHelper() {
        this.dbHelper = MessageDatabase.getInstance(AppContext.getContext());
    }

    /**
     * Only the reference is dropped; the shared database is not closed here, and the helper should
     * not be used afterwards.
     */
    public void close() {
        dbHelper = null;
    }

    public List<ChatSession> getChatSessions() {
        List<ChatSession> result = new ArrayList<ChatSession>();
        Cursor cursor = null;
        try {
            // Newest session first by latest_msg_time; pinned sessions (is_top) are not sorted
            // ahead by this query.
            cursor = dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null, "latest_msg_time desc");

            // moveToFirst is false on an empty table, which leaves the result empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ChatSession chatSession = readSession(cursor);
                    result.add(chatSession);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.error("DB.SessionDBHelper", "getChatSessions error, " + e);
        } finally {
            ScreenUtils2.closeQuietly(cursor);
        }
        return result;
    }


    public synchronized void insertSession(ChatSession chatSession) {
        ContentValues values = buildContentValues(chatSession);
        try {
            // Failures are only logged, and nothing is returned, so the caller cannot tell whether
            // the row was stored.
            dbHelper.getWritableDatabase().insert(tableName, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("DB.SessionDBHelper", "insert ChatSession error, " + e);
        }
    }


    public synchronized void deleteSession(String sessionId) {
        // A null or empty id deletes nothing.
        if (ScreenUtils2.isEmpty(sessionId)) {
            return;
        }

        try {
            String[] selectionArgs = {sessionId};
            // Removes every row whose id equals sessionId.
            dbHelper.getReadableDatabase().delete(tableName, ID_WHERE, selectionArgs);
        } catch (Exception e) {
            LogUtil.error("DB.SessionDBHelper", "delete ChatSession error, " + e);
        } finally {
            ScreenUtils2.closeQuietly((Cursor) null);
        }
    }

    public synchronized ChatSession getSession(String sessionId) {
        if (ScreenUtils2.isEmpty(sessionId)) {
            return null;
        }
        Cursor cursor = null;
        ChatSession chatSession = null;
        try {
            String[] selectionArgs = {sessionId};
            cursor = dbHelper.getReadableDatabase().query(tableName, null, ID_WHERE,
                    selectionArgs, null, null, null);
            // Only the first matching row is read; no match returns null.
            if (cursor != null && cursor.moveToFirst()) {
                chatSession = readSession(cursor);
            }
        } catch (Exception e) {
            LogUtil.error("DB.SessionDBHelper", "query ChatSession error, " + e);
        } finally {
            ScreenUtils2.closeQuietly(cursor);
        }
        return chatSession;
    }

    public synchronized void updateSession(ChatSession chatSession) {
        // chatSession itself must be non-null; only its id is checked.
        if (ScreenUtils2.isEmpty(chatSession.id)) {
            return;
        }
        String[] selectionArgs = {chatSession.id};

        ContentValues values = buildContentValues(chatSession);
        try {
            // Every column is rewritten from the object. A partly filled session, for example one
            // left with unreadMsg 0, overwrites the stored value with that default.
            dbHelper.getWritableDatabase().update(tableName, values, ID_WHERE, selectionArgs);
        } catch (SQLiteException e) {
            LogUtil.error("DB.SessionDBHelper", "update ChatSession error, " + e);
        }
    }

    private ContentValues buildContentValues(ChatSession chatSession) {
        ContentValues values = new ContentValues();
        values.put("id", chatSession.id);
        // String.valueOf(true) stores "true", the form readSession expects back.
        values.put("is_stranger", String.valueOf(chatSession.isStranger));
        values.put("is_group", String.valueOf(chatSession.isGroup));
        values.put("is_top", String.valueOf(chatSession.isTop));
        values.put("is_mute", String.valueOf(chatSession.isMute));
        values.put("is_sendfailed", String.valueOf(chatSession.isSendFailed));
        values.put("message", chatSession.message);
        values.put("thumbnail", chatSession.thumbnail);
        values.put("thumbnail_gif", chatSession.thumbnailGif);
        // The counts are boxed because ContentValues.put takes an Integer.
        values.put("total_msg", Integer.valueOf(chatSession.totalMsg));
        values.put("unread_msg", Integer.valueOf(chatSession.unreadMsg));
        values.put("latest_msg_time", chatSession.latestMsgTime);
        values.put("message_type", chatSession.messageType);
        values.put("media_duration", chatSession.mediaDuration);
        values.put("last_name", chatSession.lastName);

        return values;
    }

    private ChatSession readSession(Cursor cursor) {
        ChatSession chatSession = new ChatSession();

        chatSession.id = cursor.getString(cursor.getColumnIndex("id"));
        // Boolean.valueOf returns false for null or any text other than "true" (case-insensitive),
        // so a NULL column reads as false.
        chatSession.isStranger = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_stranger")));
        chatSession.isGroup = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_group")));
        chatSession.isTop = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_top")));
        chatSession.isMute = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_mute")));
        chatSession.isSendFailed = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_sendfailed")));
        chatSession.message = cursor.getString(cursor.getColumnIndex("message"));
        chatSession.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        chatSession.thumbnailGif = cursor.getString(cursor.getColumnIndex("thumbnail_gif"));
        chatSession.totalMsg = cursor.getInt(cursor.getColumnIndex("total_msg"));
        chatSession.unreadMsg = cursor.getInt(cursor.getColumnIndex("unread_msg"));
        chatSession.latestMsgTime = cursor.getLong(cursor.getColumnIndex("latest_msg_time"));
        // messageType and mediaDuration are stored as they are and give the session list what it
        // needs to describe the last message.
        chatSession.messageType = cursor.getString(cursor.getColumnIndex("message_type"));
        chatSession.mediaDuration = cursor.getLong(cursor.getColumnIndex("media_duration"));
        chatSession.lastName = cursor.getString(cursor.getColumnIndex("last_name"));

        return chatSession;
    }
}
