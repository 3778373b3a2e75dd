/*
 * Stores Group rows in the groups table of the shared message database and reads them back. Each
 * public method is synchronized on the helper and catches database errors, logging them so a
 * failure shows up as an empty or partial list, a null result or an unchanged table rather than an
 * exception. readGroup and toContentValues are the two halves of the field-to-column mapping, so a
 * column added to one has to be matched in the other; the members list is not part of the row.
 */
package com.nordafen.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Group database operation
 */
public class GroupDbHelper {
    private MessageDatabase dbHelper;
    /**
     * Formatted from "%s = ?" with the id column, so delete, lookup and update each bind the group
     * id as their single argument.
     */
    private static final String WHERE_ID = SqlUtils.formatWhere("%s = ?", new Object[]{"id"});

    public GroupDbHelper() {
        dbHelper = MessageDatabase.getInstance(AppContext.getInstance());
    }

    /**
     * Returns every stored group with a non-empty id; if reading fails midway, the groups read so
     * far are returned.
     */
    public synchronized List<Group> getAllGroups() {
        List<Group> groups = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("groups",
                null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String groupId = cursor.getString(cursor.getColumnIndex("id"));
                    if (!TextUtils.isEmpty(groupId)) {
                        groups.add(readGroup(cursor));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Logger.e("DB.GroupDBHelper", "getAllGroups() error, " + ex);
        } finally {
            // Runs even when the query threw, so the cursor is released on every path.
            ScreenUtils2.closeQuietly(cursor);
        }
        return groups;
    }

    /**
     * Inserts without checking for an existing row, so adding a stored group twice leaves two
     * rows; updateGroup changes an existing one.
     */
    public synchronized void addGroup(Group group) {
        if (group == null || TextUtils.isEmpty(group.id)) {
            return;
        }
        ContentValues values = toContentValues(group);
        try {
            dbHelper.getWritableDatabase().insert("groups", null, values);
        } catch (SQLiteException ex) {
            Logger.e("DB.GroupDBHelper", "addGroup() error, " + ex);
        }
    }

    public synchronized void deleteGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            dbHelper.getWritableDatabase().delete(
                "groups", WHERE_ID, new String[] {groupId});
        } catch (SQLiteException ex) {
            Logger.e("DB.GroupDBHelper", "deleteGroup() error, " + ex);
        }
    }

    /**
     * Get a group via ID.
     *
     * @param groupId The ID
     * @return the group, or null if it is not found
     */
    public synchronized Group getGroupInfo(String groupId) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("groups",
                null, WHERE_ID, new String[] {groupId}, null, null, null);
            // If several rows share the id, only the first is read.
            if (cursor.moveToFirst()) {
                return readGroup(cursor);
            }
        } catch (Exception ex) {
            Logger.e("DB.GroupDBHelper", "getGroupInfo error, " + ex);
        } finally {
            ScreenUtils2.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Update one group details.
     *
     * @param group the group to update
     */
    public synchronized void updateGroup(Group group) {
        // Changes every row with the group's id and inserts nothing when none matches.
        if (group == null || TextUtils.isEmpty(group.id)) {
            return;
        }
        String[] id = new String[]{group.id};
        ContentValues values = toContentValues(group);
        try {
            dbHelper.getWritableDatabase().update("groups", values, WHERE_ID, id);
        } catch (SQLiteException ex) {
            Logger.e("DB.GroupDBHelper", "updateOneGroup() error, " + ex);
        }
    }

    private Group readGroup(Cursor cursor) {
        Group group = new Group();
        // Concatenation turns a null column into the text "null"; getAllGroups skips empty ids
        // before calling this.
        group.id = "" + cursor.getString(cursor.getColumnIndex("id"));
        group.nickname = cursor.getString(cursor.getColumnIndex("nick_name"));
        group.avatarThumb = cursor.getString(cursor.getColumnIndex("avatar_thumb"));
        // Boolean.valueOf is true only for the text "true" in any case, so the "false" written by
        // toContentValues, a null or any other value all read as false.
        group.isTop =
            Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_top")));
        group.isMute =
            Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_mute")));
        group.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        group.addGroupTime = cursor.getLong(cursor.getColumnIndex("add_grp_time"));
        return group;
    }

    private ContentValues toContentValues(Group group) {
        ContentValues values = new ContentValues();
        values.put("id", group.id);
        values.put("nick_name", group.nickname);
        values.put("avatar_thumb", group.avatarThumb);
        values.put("is_top", String.valueOf(group.isTop));
        values.put("is_mute", String.valueOf(group.isMute));
        values.put("update_time", group.updateTime);
        values.put("add_grp_time", group.addGroupTime);
        return values;
    }
}
