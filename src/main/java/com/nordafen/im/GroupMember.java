/*
 * Group member: a copy of a User extended with the nickname used within the group and the join
 * time. Its display name prefers the remark, then the group nickname, then the plain nickname, and
 * members sort by join time.
 */
package com.nordafen.im;

import android.text.TextUtils;

public class GroupMember extends User implements Comparable {
    /**
     * Nickname of the member within the group.
     */
    @DbColumn(name = "group_nickname")
    private String groupNickname;
    /**
     * Time the member joined the group; used for ordering members.
     */
    @DbColumn(name = "join_time")
    private long joinTime;

    /**
     * Copies each profile field of the given user except the update time and mute flag; the user
     * must not be null.
     */
    public GroupMember(String groupNickname, long joinTime, User user) {
        super(user.id, user.username, user.nickname, user.remark, user.avatarThumb, user.avatarOrigin,
            user.phoneNumber, user.gender, user.region, user.introduction, user.nationCode, user.isFriend,
            user.addFriendTime, user.isTop);
        this.groupNickname = groupNickname;
        this.joinTime = joinTime;
    }

    public GroupMember() {
    }

    @Override
    public String getDisplayName() {
        return !TextUtils.isEmpty(remark) ? remark : !TextUtils.isEmpty(groupNickname) ? groupNickname : nickname;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getGroupNickname() {
        return groupNickname;
    }

    public void setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
    }

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * Orders by join time, earliest first.
     */
    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for anything but a GroupMember; comparing explicitly avoids
        // the overflow that subtracting two longs and casting to int could cause.
        GroupMember user = (GroupMember) another;
        return this.joinTime < user.getJoinTime() ? -1 : (this.joinTime == user.getJoinTime() ? 0 : 1);
    }
}
