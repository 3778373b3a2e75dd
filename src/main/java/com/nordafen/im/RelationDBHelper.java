/*
 * Keeps group membership in the usergroup table, one row per group and user, holding the member's
 * group nickname and join time. The writers and isUserInGroup are synchronized on the helper
 * instance, while the two list readers are not. getGroupMembers rebuilds GroupMember objects by
 * looking up each user_id through UserManager, so a membership row yields a member only when that
 * user is known there. SQLite errors are logged and swallowed, leaving callers with no change,
 * false or an empty list.
 */
package com.nordafen.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户和群组的关系实体类数据库辅助类
 */
public class RelationDBHelper {
    /**
     * Obtained with the same MessageDatabase.getInstance call that MessageDBHelper uses.
     */
    private MessageDatabase dbHelper = MessageDatabase.getInstance(AppContext.getContext());

    /**
     * 新增一条记录，需要指定用户、所在组和入组时间
     */
    public synchronized void addRelation(GroupMember groupMember, Group group) {
        // Nothing is written unless both objects and both ids are present.
        if (groupMember == null || group == null
                || TextUtils.isEmpty(groupMember.id) || TextUtils.isEmpty(group.id)) {
            return;
        }

        // The member's group nickname goes into the user_remark column.
        ContentValues values = toContentValues(group.id, groupMember.id, groupMember.getGroupNickname(), groupMember.getJoinTime());

        try {
            // The result of insert is ignored, so a rejected row is not reported.
            dbHelper.getWritableDatabase().insert("usergroup", null, values);
        } catch (SQLiteException e) {
            LogUtils.error("DB.RelationDBHelper", "insert error, " + e);
        }
    }

    /**
     * 从群组中删除用户
     */
    public synchronized void removeUserFromGroup(String groupID, String userID) {
        if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(userID)) {
            return;
        }

        // 设置匹配列
        String selection = SqlUtils.format("%s = ?", "group_id")
                + " and " + SqlUtils.format("%s = ?", "user_id");
        String[] selectionArgs = new String[]{groupID, userID};

        try {
            dbHelper.getWritableDatabase().delete("usergroup", selection, selectionArgs);
        } catch (SQLiteException e) {
            LogUtils.error("DB.RelationDBHelper", "delete error, " + e);
        }
    }

    /**
     * 指定用户是否在指定群组内
     */
    public synchronized boolean isUserInGroup(String groupID, String userId) {
        // Both ids go to ArgChecker.checkNotNull, whereas the other methods here return early on
        // empty ids.
        ArgChecker.checkNotNull(userId);
        ArgChecker.checkNotNull(groupID);

        boolean result = false;
        String selection = SqlUtils.format("%s = ? and %s = ?", "group_id", "user_id");
        String[] selectionArgs = new String[]{groupID, userId};
        Cursor cursor = null;

        try {
            cursor = dbHelper.getWritableDatabase().query("usergroup", null, selection, selectionArgs, null, null, null);
            // True when at least one row matches the group and user pair; a duplicated pair still
            // gives true.
            result = cursor.moveToFirst();
        } catch (SQLiteException e) {
            LogUtils.error("DB.RelationDBHelper", "query error, " + e);
        } finally {
            ScreenUtils2.close(cursor);
        }

        return result;
    }

    /**
     * 更新指定用户在指定群组中的基本信息
     */
    public synchronized void updateRelation(String groupID, String userID, String userRemark, long joinTime) {
        if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(userID)) {
            return;
        }

        String selection = SqlUtils.format("%s = ? and %s = ?", "group_id", "user_id");
        // Rewrites group_id and user_id with the same values they are matched on, along with the
        // new remark and join time.
        ContentValues values = toContentValues(groupID, userID, userRemark, joinTime);

        try {
            dbHelper.getWritableDatabase().update("usergroup", values, selection, new String[]{groupID, userID});
        } catch (SQLiteException e) {
            LogUtils.error("DB.RelationDBHelper", "update error " + e);
        }
    }

    /**
     * 从数据库中删除一个群组的所有成员关系
     *
     * @param groupID 群组ID
     */
    public synchronized void removeGroup(String groupID) {
        if (TextUtils.isEmpty(groupID)) {
            return;
        }

        String selection = SqlUtils.format("%s = ?", "group_id");
        String[] selectionArgs = new String[]{groupID};

        try {
            // Deletes every membership row of the group; no group record itself is touched here.
            dbHelper.getWritableDatabase().delete("usergroup", selection, selectionArgs);
        } catch (SQLiteException e) {
            LogUtils.error("DB.RelationDBHelper", "delete error, " + e);
        }
    }

    /**
     * 获取指定用户加入的群组ID列表
     */
    public List<String> getGroupIdsOfUser(String userID) {
        List<String> groupIds = new ArrayList<>();
        Cursor cursor = null;

        try {
            String selection = SqlUtils.format("%s = ?", "user_id");
            String[] selectionArgs = new String[]{userID};
            cursor = dbHelper.getReadableDatabase().query("usergroup", null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Rows with an empty group_id are skipped.
                    String groupID = cursor.getString(cursor.getColumnIndex("group_id"));
                    if (!TextUtils.isEmpty(groupID)) {
                        groupIds.add(groupID);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.error("DB.RelationDBHelper", "getAllUsersOfGroup() error, " + e);
        } finally {
            ScreenUtils2.close(cursor);
        }

        return groupIds;
    }

    /**
     * 获取指定群组内的所有用户，按加入时间先后排序
     */
    public List<GroupMember> getGroupMembers(String groupID) {
        List<GroupMember> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            String sql = SqlUtils.format("%s = ?", "group_id");
            String[] selectionArgs = new String[]{groupID};
            // Ordered by join_time ascending, so a member who joined at 100 is listed before one
            // who joined at 200.
            cursor = dbHelper.getReadableDatabase().query("usergroup", null, sql, selectionArgs,
                    null, null, "join_time asc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GroupMember member = parseMember(cursor);
                    // Null means parseMember found no user for the row; contains relies on
                    // GroupMember's equals to drop repeated rows.
                    if (member != null && !result.contains(member)) {
                        result.add(member);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.error("DB.RelationDBHelper", "getAllUsersOfGroup() error, " + e);
        } finally {
            ScreenUtils2.close(cursor);
        }

        return result;
    }

    private GroupMember parseMember(Cursor cursor) {
        GroupMember member = null;

        String userID = cursor.getString(cursor.getColumnIndex("user_id"));
        String remark = cursor.getString(cursor.getColumnIndex("user_remark"));
        long joinTime = cursor.getLong(cursor.getColumnIndex("join_time"));
        // Only the id is stored in the table, so the user itself comes from UserManager; an
        // unknown id leaves member null.
        User user = UserManager.getInstance().getUser(userID);

        if (user != null) {
            member = new GroupMember(remark, joinTime, user);
        }

        return member;
    }

    /**
     * Shared by addRelation and updateRelation, so both write the same four columns.
     */
    private ContentValues toContentValues(String groupID, String userId, String remark, long joinTime) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupID);
        values.put("user_id", userId);
        values.put("user_remark", remark);
        values.put("join_time", joinTime);

        return values;
    }
}
