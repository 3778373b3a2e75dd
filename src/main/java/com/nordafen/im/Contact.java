/*
 * Abstract base shared by users and groups: it holds the id, names, avatar, pin and mute flags and
 * update time, each tagged with a column name, and leaves the display name to subclasses.
 */
package com.nordafen.im;

public abstract class Contact extends JsonUtils {
    @DbColumn(name = "mId", alternates = {"user_id", "group_id"})
    public String id;
    @DbColumn(name = "username")
    public String username;
    @DbColumn(name = "mNickName", alternates = {"nickname", "group_name"})
    public String nickname;
    @DbColumn(name = "avatar_thumb")
    public String avatarThumb;
    @DbColumn(name = "is_top")
    public boolean isTop;
    @DbColumn(name = "update_time")
    public long updateTime;
    @DbColumn(name = "is_mute")
    public boolean isMute;

    /**
     * Return human-readable name for UI displaying.
     */
    public abstract String getDisplayName();
}
