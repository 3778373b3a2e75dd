package com.nordafen.im;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Group extends Contact {
    public List<GroupMember> members = new ArrayList<>();
    public long addGroupTime;

    public Group() {}

    public Group(String groupId, String groupName, String avatarThumb,
        long addGroupTime, boolean isTop, boolean isMute) {
        this.id = groupId;
        this.nickname = groupName;
        this.avatarThumb = avatarThumb;
        this.addGroupTime = addGroupTime;
        this.isTop = isTop;
        this.isMute = isMute;
    }

    /**
     * A group without a name (nickname) and with two or more members is named after the first
     * three members other than the signed-in user, for example "Ann, Bob, Cy"; index 0 is skipped
     * when it is that user.
     */
    @Override
    public String getDisplayName() {
        String showName;
        // A named group, or one with no members loaded, shows its nickname; a null nickname then
        // shows as the text "null".
        if (ScreenUtils2.isEmpty(nickname) && !members.isEmpty()) {
            // A lone member gives the generic group title instead of a member name.
            if (members.size() == 1) {
                showName =
                    AppContext.getInstance().getString(R.string.chat_group_title);
            } else {
                boolean first = members.get(0).id.equals(UserCenter.getInstance().getUserId());
                Logger.d("Group", "first = " + (first ? 1 : 0));
                showName = members.get(first ? 1 : 0).getDisplayName();
                int start = first ? 2 : 1;
                // Indexes stop below 4, so fewer names appear when the signed-in user sits past
                // index 0 in the first four.
                for (int i = start; i < 4 && i < members.size(); i++) { // only the first four members are used
                    if (!members.get(i).id.equals(UserCenter.getInstance().getUserId())) {
                        showName = showName + ", " + members.get(i).getDisplayName();
                    }
                }
            }
        } else {
            showName = "" + nickname;
        }
        return showName;
    }

    /**
     * A group without a name gets the generic title, with the member count added when members
     * exist, e.g. "title (5)"; a named group shows its name.
     */
    public String getTitle() {
        String title;
        if (ScreenUtils2.isEmpty(nickname)) {
            if (members.isEmpty()) {
                title = AppContext.getInstance().getString(R.string.chat_group_title);
            } else {
                title = AppContext.getInstance().getString(R.string.chat_group_title) + " (" + members.size() + ")";
            }
        } else {
            title = "" + nickname;
        }
        return title;
    }

    /**
     * Equality uses the id alone and needs a non-null id on this side; hashCode is not overridden
     * to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Group)) {
            return false;
        }
        Group group = (Group) obj;
        return id.equals(group.id);
    }

    @Override
    public String toString() {
        return "Group{" +
            " mId:" + id +
            ",mNickName:" + nickname +
            ",mAvatarThumb:" + avatarThumb +
            ",mAddGrpTime:" + addGroupTime +
            ",mIsTop:" + isTop +
            ",mIsMute:" + isMute +
            " }";
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    /**
     * Returns the first member with a matching id, or null when there is none; a member with a
     * null id throws.
     */
    public GroupMember findMember(String userId) {
        if (members != null) {
            Iterator<GroupMember> iterator = members.iterator();
            while (iterator.hasNext()) {
                GroupMember member = iterator.next();
                if (member.id.equals(userId)) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Copies only the group fields shown, leaving id, members and addGroupTime as they are.
     */
    public void updateFrom(Group newGroup) {
        this.nickname = newGroup.nickname;
        this.avatarThumb = newGroup.avatarThumb;
        this.isTop = newGroup.isTop;
        this.updateTime = newGroup.updateTime;
        this.isMute = newGroup.isMute;
    }

    /**
     * contains() uses User.equals, so a second member with the same id is not added.
     */
    public void addMember (GroupMember member) {
        if (!members.contains(member)) {
            members.add(member);
        }
    }
    public void removeMember (GroupMember member) {
        members.remove(member);
    }
}
