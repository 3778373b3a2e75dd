/*
 * Member list for a face-to-face group, built from a JSON array string of users.
 */
package com.nordafen.im;

import java.util.List;

public class F2FGroupMembersMsg implements BaseMsg{
    public String number;
    public List<User> users;
    public String groupId;

    public F2FGroupMembersMsg(String number, String users, String groupId) {
        this.number = number;
        this.groupId = groupId;
        // The list is parsed once, in the constructor; toString prints "null" if it is missing.
        this.users = JsonUtils.fromJsonList(users, User.class);
    }

    @Override
    public String toString() {
        return "F2FGroupMembersMsg{" +
                " mNumber='" + number + '\'' +
                ", mUsers=" + (users != null ? JsonUtils.toJson(users) : "null") +
                ", mGroupId='" + groupId + '\'' +
                '}';
    }
}
