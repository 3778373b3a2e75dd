/*
 * Keeps groups and their member lists in a process-wide singleton. It sits in front of three
 * database helpers (groups, users, member relations) and an in-memory map from group id to Group.
 * getInstance builds the instance and its helpers on the first call, and releaseInstance drops
 * them so the next getInstance starts fresh. Reads go through getGroup, which prefers the cached
 * Group, reloads its members from the relation table and caches the result. Writes update the
 * cache and the group and relation tables, then SessionCache, so the session list follows group
 * changes. Most public methods are synchronized on the instance.
 */
package com.nordafen.im;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群管理类
 *
 */
public class GroupManager {
    /**
     * Created lazily by getInstance and set back to null by releaseInstance; both are static
     * synchronized, so they lock on the class rather than on the instance.
     */
    private static GroupManager instance = null;

    private GroupDbHelper groupDb;
    /**
     * Keyed by group id. getGroup, saveGroup, addMembers, removeMembers and updateGroupMembers add
     * entries, and only removeGroup takes them out, so entries last as long as the instance.
     */
    private Map<String, Group> groupCache = new HashMap<>();
    private UserDBHelper userDb;
    private RelationDBHelper memberDb;

    private GroupManager() {}

    public static synchronized GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
            // The helpers are created inside the same synchronized call, so no caller receives an
            // instance whose helpers are still null.
            instance.initDbs(AppContext.getContext());
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            // A reference obtained before release still points at the old object, whose helpers
            // are now null, so callers must call getInstance again.
            instance.clearDbs();
            instance = null;
        }
    }

    private void initDbs(Context context) {
        this.userDb = new UserDBHelper();
        this.groupDb = new GroupDbHelper();
        this.memberDb = new RelationDBHelper();
    }

    private void clearDbs() {
        this.userDb = null;
        this.groupDb = null;
        this.memberDb = null;
    }

    @Deprecated
    public synchronized List<Group> getAllGroups() {
        return groupDb.getAllGroups();
    }

    /**
     * 根据群组ID获取群组，缓存中没有时先从数据库获取，并加载群成员
     */
    public synchronized Group getGroup(String groupId) {
        Group group = groupCache.get(groupId);
        if (group == null) group = groupDb.getGroupInfo(groupId);
        if (group == null) return null;

        // The member list is reloaded from the relation table on every call, even on a cache hit,
        // so the cached Group's members are replaced each time.
        group.members = memberDb.getGroupMembers(groupId);
        // 群组信息完善后，存入缓存中
        groupCache.put(groupId, group);
        return group;
    }


    public synchronized List<Group> getCachedGroups() {
        // The list is new, but it holds the same Group objects as the cache, so changes made to
        // them show up through getGroup.
        List<Group> result = new ArrayList<>();
        for (Map.Entry entry : groupCache.entrySet()) {
            Group group = (Group) entry.getValue();
            result.add(group);
        }
        return result;
    }

    /**
     * 将群组保存到缓存、数据库、联系人缓存中
     */
    public synchronized void saveGroup(Group group) {
        // The id is the key for the cache, the group table and the session, so a group without one
        // is ignored before anything is written.
        if ((group == null) || (TextUtils.isEmpty(group.id))) {
            return;
        }

        groupCache.put(group.id, group);
        groupDb.addGroup(group);
        // One relation row is written per current member; relations for members no longer in the
        // list are not removed here.
        for (GroupMember member : group.getMembers()) {
            memberDb.addRelation(member, group);
        }
        SessionCache.getInstance().upsertContact(group);
    }

    /**
     * 根据群组ID移除群组，并移除相关信息
     */
    public synchronized void removeGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        groupCache.remove(groupId);
        groupDb.deleteGroup(groupId);
        memberDb.removeGroup(groupId);
        // The group id doubles as the session id, so the group's chat session is deleted along
        // with the group.
        SessionCache.getInstance().deleteSessionById(groupId);
    }

    public synchronized void setGroupTop(Group group, boolean isTop) {
        if (group == null || TextUtils.isEmpty(group.id)) return;

        // The flag is set on the cached object when there is one, so later getGroup calls see it;
        // otherwise it is set on the argument. Either way the row is rewritten.
        Group cachedGroup = groupCache.get(group.id);
        if (cachedGroup != null) group = cachedGroup;
        group.isTop = isTop;
        groupDb.updateGroup(group);
    }

    public synchronized void setGroupMute(Group group, boolean isMute) {
        if (group == null || TextUtils.isEmpty(group.id)) return;

        Group cachedGroup = (Group)this.groupCache.get(group.id);
        if (cachedGroup != null) group = cachedGroup;
        group.isMute = isMute;
        this.groupDb.updateGroup(group);
    }

    public void setGroupAlias(Group group, String name) {
        if ((group == null) || (TextUtils.isEmpty(group.id))) {
            return;
        }
        Group cachedGroup = (Group)this.groupCache.get(group.id);
        if (cachedGroup == null) cachedGroup = group;
        cachedGroup.nickname = name;
        this.groupDb.updateGroup(cachedGroup);
        // The session name is set from the group passed in, not from the cached copy that was just
        // renamed.
        SessionCache.getInstance().setSessionName(group, name);
    }

    public void updateMemberAlias(User user, Group group, String alias) {
        if ((user == null) || (group == null) || (TextUtils.isEmpty(alias))) {
            return;
        }
        Group cachedGroup = (Group)this.groupCache.get(group.id);
        if (cachedGroup != null) group = cachedGroup;

        // The rename applies only when contains reports the user in the member list. findMember
        // then looks the member up by user.id, and the relation row keeps the member's existing
        // join time.
        if (group.getMembers().contains(user)) {
            GroupMember member = group.findMember(user.id);
            member.setGroupNickname(alias);
            this.memberDb.updateRelation(group.id, member.id, alias, member.getJoinTime());
        }
    }

    /**
     * 将指定群成员添加到指定群组中
     */
    public synchronized void addMembers(Group group, List<GroupMember> members) {
        // group must be non-null. The in-memory add and the database add are checked separately: a
        // member already in the list can still get a relation row, and a member already in the
        // table is not written again.
        List<GroupMember> existRelations = group.getMembers();
        for (GroupMember member : members) {
            if (!existRelations.contains(member)) {
                group.addMember(member);
            }
            if (this.memberDb.isUserInGroup(group.id, member.id)) continue;
            this.memberDb.addRelation(member, group);
        }
        // The object passed in replaces any cached Group for this id.
        this.groupCache.put(group.id, group);
        SessionCache.getInstance().refreshSession(group.id);
    }


    /**
     * 将群成员从指定群组中移除
     */
    public synchronized void removeMembers(Group group, List<GroupMember> removedMembers) {
        for (GroupMember member : removedMembers) {
            group.removeMember(member);
            if (!this.memberDb.isUserInGroup(group.id, member.id)) continue;
            this.memberDb.removeUserFromGroup(group.id, member.id);
        }
        // As in addMembers, the caller's object becomes the cached one, and the session is
        // refreshed after all removals.
        this.groupCache.put(group.id, group);
        SessionCache.getInstance().refreshSession(group.id);
    }


    /**
     * 更新群组中的群成员
     */
    public synchronized Group updateGroupMembers(Group group, List<GroupMember> members) {
        // Diffs the incoming list against the stored members. For example, with stored {A, B} and
        // incoming {B, C}, A is removed from the group and the relation table, and C is added and
        // inserted unless isUserInGroup already finds it; B is left alone. group.id must resolve
        // through getGroup.
        Group dbGroup = getGroup(group.id);
        // Working on a copy means removing from dbGroup does not change the list being looped
        // over. The copy also records the original members for the add pass below.
        List<GroupMember> dbMembers = new ArrayList<>(dbGroup.getMembers());
        for (GroupMember member : dbMembers) {
            if (members.contains(member)) continue;

            dbGroup.removeMember(member);
            this.memberDb.removeUserFromGroup(group.id, member.id);
        }


        for (GroupMember member : members) {
            if (dbMembers.contains(member)) continue;
            dbGroup.addMember(member);
            if (this.memberDb.isUserInGroup(group.id, member.id)) continue;
            this.memberDb.addRelation(member, group);
        }

        // Non-member fields are copied from the argument after the member changes; the merged
        // dbGroup is then cached, written and returned.
        dbGroup.updateFrom(group);
        this.groupCache.put(group.id, dbGroup);
        this.groupDb.updateGroup(dbGroup);
        SessionCache.getInstance().refreshSession(group.id);
        return dbGroup;
    }

    /**
     * 搜索群组
     */
    public List<Group> searchGroups(String key) {
        // Matches users by text first, then gathers every group each of them belongs to. The
        // contains check drops duplicates when two matched users share a group.
        List<User> users = this.userDb.searchUsers(key);
        List<Group> groups = new ArrayList();

        for (User user : users) {
            List<String> relationIDList = this.memberDb.getGroupIdsOfUser(user.id);

            for (String GroupId : relationIDList) {
                // Each lookup goes through getGroup, so every group found is also reloaded and
                // cached.
                Group group = getGroup(GroupId);
                if ((group == null) || (groups.contains(group))) continue;
                groups.add(group);
            }
        }
        return groups;
    }
}
