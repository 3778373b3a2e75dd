/*
 * Stores and queries User rows in the users table of the shared MessageDatabase. Every write goes
 * through buildContentValues and every read through readUser, so the two must agree on column
 * names. Flags such as is_friend are kept as "true" or "false" text, which is also the value
 * getFriends binds when filtering. getAllUsers and getFriends skip rows with an empty id, and the
 * list queries log failures instead of rethrowing them. getUserById returns null when nothing
 * matches. searchUsers is the step GroupManager.searchGroups uses to find users before mapping
 * them to groups.
 */
package com.nordafen.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据库帮助类
 *
 */
public class UserDBHelper {

    /**
     * Selection for single-user lookups and updates; the id is bound as a selection argument.
     */
    private static final String ID_WHERE = SqlUtils.format("%s = ?", "id");
    /**
     * Table name for queries made through the query helpers; searchUsers names the table inside
     * its own SQL.
     */
    private String tableName = "users";

    private MessageDatabase dbHelper;

    public UserDBHelper() {
        this.dbHelper = MessageDatabase.getInstance(AppContext.getContext());
    }

    public synchronized List<User> getAllUsers() {
        List<User> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(tableName,
                    null,
                    null,
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String userId = cursor.getString(cursor.getColumnIndex("id"));
                    // continue inside a do-while jumps to the while condition, so the cursor still
                    // advances past a row with a null or empty id.
                    if (TextUtils.isEmpty(userId)) continue;
                    User userItem = readUser(cursor);
                    result.add(userItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.error("DB.UserHelper", "getAllUsers() error, " + e);
        } finally {
            ScreenUtils2.closeQuietly(cursor);
        }
        return result;
    }

    public synchronized List<User> getFriends() {
        List<User> result = new ArrayList<>();
        // Binds "true", matching how buildContentValues writes is_friend through String.valueOf.
        String[] selectionArgs = { String.valueOf(true) };
        String selection = SqlUtils.format("%s = ?", "is_friend");
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(tableName,
                    null, selection,
                    selectionArgs, null, null, "add_friend_time desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String userId = cursor.getString(cursor.getColumnIndex("id"));
                    if (TextUtils.isEmpty(userId)) continue;
                    User userItem = readUser(cursor);
                    result.add(userItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.error("DB.UserHelper", "getAllUsers() error, " + e);
        } finally {
            ScreenUtils2.closeQuietly(cursor);
        }
        return result;
    }

    public long insertUser(User user) {
        long id = -1;
        ContentValues values = buildContentValues(user);
        try {
            // insert returns the new row id, or -1 when SQLite rejects the row; id also stays -1
            // if an SQLiteException is caught.
            id = dbHelper.getWritableDatabase().insert(tableName, null, values);
        } catch (SQLiteException e) {
            LogUtil.error("DB.UserHelper", "insert  User error, " + e);
        }
        return id;
    }

    public User getUserById(String userId) {
        User user = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(tableName,null,
                    ID_WHERE,
                    new String[] { userId }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is read.
                user = readUser(cursor);
            }
        } catch (Exception e) {
            LogUtil.error("DB.UserHelper", "getUserById() error, " + e);
        } finally {
            ScreenUtils2.closeQuietly(cursor);
        }
        return user;
    }

    public void updateUser(User user) {
        // user must be non-null; a user with an empty id is not written.
        if (ScreenUtils2.isEmpty(user.id)) {
            return;
        }

        String[] selectionArgs = { user.id };
        ContentValues values = buildContentValues(user);
        try {
            // Rewrites every column from the object, so fields left unset on user overwrite the
            // stored values.
            dbHelper.getWritableDatabase().update(tableName, values,
                    ID_WHERE,
                    selectionArgs);
        } catch (SQLiteException e) {
            LogUtil.error("DB.UserHelper", "update User error, " + e);
        }
    }

    public List<User> searchUsers(String key) {
        List<User> users = new ArrayList<>();
        List<Group> groups = new ArrayList<Group>();
        Cursor cursor = null;
        // Wrapping the key in % makes LIKE match anywhere in the field; for example, "ann" becomes
        // "%ann%" and matches "Joanna". A % or _ inside key also acts as a wildcard, and a null
        // key becomes "%null%".
        key = "%" + key + "%";
        LogUtil.debug("DB.UserHelper", "key = " + key);
        // The three placeholders all get the same pattern, so a user is returned if name,
        // nick_name or remark matches. A user matching several columns is still one row and
        // appears once.
        String sql = SqlUtils.format("select * from %s where %s like ? or %s like ? or %s like ?"
                , "users", "name"
                , "nick_name", "remark");
        LogUtil.debug("DB.UserHelper", "rawSql = " + sql);
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[] { key, key, key });
            if (cursor.moveToFirst()) {
                do {
                    // Prefixing "" turns a NULL id into the text "null", so the isEmpty check
                    // below only drops ids stored as empty strings.
                    String userId = "" + cursor.getString(cursor.getColumnIndex("id"));
                    LogUtil.debug("DB.UserHelper", "userId = " + userId);
                    if (!TextUtils.isEmpty(userId)) {
                        User user = readUser(cursor);
                        users.add(user);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.error("DB.UserHelper", "search error, " + e);
        } finally {
            ScreenUtils2.closeQuietly(cursor);
        }
        return users;
    }

    private ContentValues buildContentValues(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.id);
        values.put("name", user.username);
        values.put("nick_name", user.nickname);
        values.put("remark", user.remark);
        values.put("avatar_thumb", user.avatarThumb);
        values.put("avatar_origin", user.avatarOrigin);
        values.put("phone_number", user.phoneNumber);
        values.put("gender", user.gender);
        values.put("region", user.region);
        values.put("introduction", user.introduction);
        // Booleans are stored as "true" or "false" text, which readUser and getFriends both rely
        // on.
        values.put("is_friend", String.valueOf(user.isFriend));
        values.put("is_top", String.valueOf(user.isTop));
        values.put("is_mute", String.valueOf(user.isMute));
        values.put("update_time", user.updateTime);
        // add_friend_time is the column getFriends sorts by.
        values.put("add_friend_time", user.addFriendTime);
        return values;
    }

    private User readUser(Cursor cursor) {
        User user = new User();
        // Same "" prefix as in searchUsers: user.id is never null after reading, but a NULL column
        // becomes "null".
        user.id = "" + cursor.getString(cursor.getColumnIndex("id"));
        user.username = cursor.getString(cursor.getColumnIndex("name"));
        user.nickname = cursor.getString(cursor.getColumnIndex("nick_name"));
        user.remark = cursor.getString(cursor.getColumnIndex("remark"));
        user.avatarThumb = cursor.getString(cursor.getColumnIndex("avatar_thumb"));
        user.avatarOrigin = cursor.getString(cursor.getColumnIndex("avatar_origin"));
        user.phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
        user.gender = cursor.getString(cursor.getColumnIndex("gender"));
        user.region = cursor.getString(cursor.getColumnIndex("region"));
        user.introduction = cursor.getString(cursor.getColumnIndex("introduction"));
        // Boolean.valueOf returns false for null or any text other than "true" (case-insensitive),
        // so a missing flag reads as false.
        user.isFriend = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_friend")));
        user.isTop = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_top")));
        user.isMute = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_mute")));
        user.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        user.addFriendTime = cursor.getLong(cursor.getColumnIndex("add_friend_time"));
        return user;
    }
}
