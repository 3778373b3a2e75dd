/*
 * A contact who is a person: profile fields on top of Contact, with equality by id alone.
 * getDisplayName prefers the remark, getShownName swaps in a fixed self label for the signed-in
 * user, and getAvatar prefers the thumbnail. merge folds another copy of the profile into this one
 * without letting empty values erase known ones.
 */
package com.nordafen.im;

import android.text.TextUtils;

public class User extends Contact {
    @DbColumn(name = "remark")
    public String remark;
    @DbColumn(name = "avatar_origin")
    public String avatarOrigin;
    /**
     * phone number associated with the user
     */
    @DbColumn(name = "phone_number")
    public String phoneNumber;

    @DbColumn(name = "gender")
    public String gender;
    /**
     * The field is region but its column tag is "area".
     */
    @DbColumn(name = "area")
    public String region;
    @DbColumn(name = "introduction")
    public String introduction;
    @DbColumn(name = "nation_code")
    public String nationCode;
    @DbColumn(name = "is_friend")
    public boolean isFriend;
    /**
     * Unlike the fields around it, this one carries no column tag.
     */
    public long addFriendTime;

    public User() {
    }

    /**
     * Sets only the two avatars; id stays null, so calling equals on such a user throws a
     * NullPointerException.
     */
    public User(String avatar,String avatarThumb) {
        this.avatarOrigin=  avatar;
        this.avatarThumb = avatarThumb;
    }

    /**
     * updateTime and isMute keep their defaults.
     */
    public User(String userId, String userName, String userNickname, String remark,
        String avatarThumb, String avatarOrigin, String phoneNumber, String gender,
        String region, String introduction,String nationCode, boolean isFriend,long addFriendTime, boolean isTop) {
        this.id = userId;
        this.username = userName;
        this.nickname = userNickname;
        this.remark = remark;
        this.avatarThumb = avatarThumb;
        this.avatarOrigin = avatarOrigin;
        this.phoneNumber = phoneNumber;
        this.gender = gender;
        this.region = region;
        this.introduction = introduction;
        this.nationCode = nationCode;
        this.isFriend = isFriend;
        this.addFriendTime = addFriendTime;
        this.isTop = isTop;
    }

    @Override
    public String getDisplayName() {
        // An empty remark, null or "", falls back to the nickname, which may itself be null.
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public String getShownName() {
        // Compares against the signed-in user's id, so that user sees the self label instead of
        // any remark or nickname.
        return UserCenter.getInstance().getUserId().equals(id) ?
            AppContext.getInstance().getString(R.string.group_sys_self_name) :
            getDisplayName();
    }

    public String getAvatar() {
        return !TextUtils.isEmpty(avatarThumb) ? avatarThumb : avatarOrigin;
    }

    /**
     * Compare two user instance by ID.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof User)) {
            return false;
        }
        User user = (User) other;
        // A null id on this user throws; equal ids mean equal users whatever else differs, and
        // since GroupMember is a User a member equals the plain user with the same id.
        return id.equals(user.id);
    }

    /**
     * Copies the non-empty fields of another user into this one; the update
     * time keeps the later value.
     */
    public void merge(User another) {
        // Only the text fields below and the update time are merged; username, the flags and
        // friend time stay as they were. For example, nickname "Ann" here and "" in another keeps
        // "Ann".
        String name = another.nickname;
        if (!TextUtils.isEmpty(name)) {
            this.nickname = name;
        }
        String avatar = another.avatarThumb;
        if (!TextUtils.isEmpty(avatar)) {
            this.avatarThumb = avatar;
        }
        // For example, 90 here and 100 in another gives 100; 100 here and 90 there keeps 100.
        if (another.updateTime > updateTime) {
            this.updateTime = another.updateTime;
        }
        if (!TextUtils.isEmpty(another.remark)) {
            this.remark = another.remark;
        }
        if (!TextUtils.isEmpty(another.avatarOrigin)) {
            this.avatarOrigin = another.avatarOrigin;
        }
        if (!TextUtils.isEmpty(another.phoneNumber)) {
            this.phoneNumber = another.phoneNumber;
        }
        if (!TextUtils.isEmpty(another.gender)) {
            this.gender = another.gender;
        }
        if (!TextUtils.isEmpty(another.region)) {
            this.region = another.region;
        }
        if (!TextUtils.isEmpty(another.introduction)) {
            this.introduction = another.introduction;
        }
        if (!TextUtils.isEmpty(another.nationCode)) {
            this.nationCode = another.nationCode;
        }
    }

    public boolean isProfileIncomplete() {
        // True when either the nickname or the phone number is null or empty.
        return TextUtils.isEmpty(nickname) ||
            TextUtils.isEmpty(phoneNumber);
    }

    @Override
    public String toString() {
        return "User{" +
            " mId:" + id +
            ",mName:" + username +
            ",mNickName:" + nickname +
            ",mRemark:" + remark +
            ",mAvatarThumb:" + avatarThumb +
            ",mAvatarOrigin:" + avatarOrigin +
            ",mPhoneNumber:" + phoneNumber +
            ",mGender:" + gender +
            ",mRegion:" + region +
            ",mIntroduction:" + introduction +
            ",mNationCode:" + nationCode +
            ",mIsFriend:" + isFriend +
            ",mAddFrdTime:" + addFriendTime +
            ",mIsTop:" + isTop +
            " }";
    }
}
