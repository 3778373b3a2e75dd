/*
 * Single SQLite helper for the chat store, opened under the name UserCenter gives for the message
 * database. getInstance builds it on first use and closeInstance closes and drops it, so the next
 * getInstance opens a fresh helper under whatever name is current then. onCreate lays out the
 * users, groups, usergroup, messages and sessions tables at version 1.
 */
package com.nordafen.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天表
 */
public class MessageDatabase extends SQLiteOpenHelper {

    private static MessageDatabase instance = null;

    /**
     * The context counts only on the first call; later calls return the existing helper whatever
     * context they pass.
     */
    public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDatabase(context);
        }
        return instance;
    }

    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    private SQLiteDatabase db = null;

    public MessageDatabase(Context context) {
        // The name is read once here; raising the version number leads to onUpgrade, which leaves
        // existing tables as they are.
        super(context, UserCenter.getInstance().getMessageDbName(), null, 1);
    }

    @Override
    public synchronized void close() {
        super.close();
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.i("DB.MessageDatabase", "sqlite  onCreate");
        // Booleans live in TEXT columns as text and times in LONG columns; no table declares a
        // key, so duplicate ids are not refused by the database.
        sqLiteDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS users( id TEXT, name TEXT, nick_name TEXT, "
                + "remark TEXT,avatar_thumb TEXT, avatar_origin TEXT, phone_number TEXT, "
                + "gender TEXT, region TEXT, introduction TEXT, is_friend TEXT, is_top TEXT, is_mute TEXT, update_time LONG, add_friend_time LONG)");
        sqLiteDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS groups( id TEXT, nick_name TEXT, "
                + "avatar_thumb TEXT, is_top TEXT, is_mute TEXT, update_time LONG, add_grp_time LONG)");
        sqLiteDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS usergroup( user_id TEXT, group_id TEXT, user_remark TEXT, join_time LONG)");
        String sql =
            "CREATE TABLE IF NOT EXISTS messages( id TEXT, sender_id TEXT, receiver_id TEXT, "
                + "session_id TEXT, is_group_msg TEXT,"
                + " sendtime LONG, type TEXT, text TEXT, media TEXT,"
                + " status TEXT, is_unread TEXT)";
        Logger.w("DB.MessageDatabase", "onCreate: msg table = " + sql);
        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS sessions( id TEXT, is_stranger TEXT, is_group TEXT, "
                + "is_top TEXT, is_mute TEXT, is_sendfailed TEXT, message TEXT, thumbnail TEXT, "
                + "thumbnail_gif TEXT,"
                + " total_msg INTEGER, unread_msg INTEGER,"
                + " message_type TEXT, media_duration LONG, last_name TEXT, latest_msg_time LONG"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
