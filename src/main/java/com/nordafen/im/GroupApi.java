package com.nordafen.im;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's cloud helper for friends, groups and the user's own profile. Each member calls the
 * matching CloudApi function (through the task classes where they exist) and hands the answer to
 * a callback class that keeps UserManager, GroupManager and SessionCache in step before it
 * reports. Results reach the ResultCallback on a worker thread; a failure gives null (or false).
 */
public class GroupApi {

    /**
     * Receives the result of a cloud call.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * The locally known user (the signed-in user from UserCenter), or null.
     */
    public static User getUser(String userId) {
        return UserManager.getInstance().getUser(userId);
    }

    /**
     * Fetches the user's profile and saves it through UserManager.
     */
    public static void fetchUser(String userId, ResultCallback<User> callback) {
        // Asks as the signed-in user; userId names the profile fetched.
        CloudApi.getUserInfo(UserCenter.getInstance().getUserId(), userId, new UserFetchCallback(callback));
    }

    /**
     * Like fetchUser, then gives the user a normal session when a friend, a stranger session
     * otherwise. A failed fetch is not reported.
     */
    public static void fetchContact(String userId, ResultCallback<User> callback) {
        fetchUser(userId, new AvatarStoreCallback(callback));
    }

    /**
     * Fetches the group with its members and saves it through GroupManager.
     */
    public static void fetchGroup(String groupId, ResultCallback<Group> callback) {
        TaskRunner.execute(new GroupInfoTask(groupId, new GroupFetchCallback(groupId, callback)));
    }

    /**
     * Fetches the user's friends and groups, saves them with their sessions and passes them on as
     * one list.
     */
    public static void fetchGroups(String userId, ResultCallback<List<Contact>> callback) {
        CloudApi.getFriendsGroups(userId, new FriendsGroupsCallback(callback));
    }

    /**
     * Loads the user's friends and groups from the cloud again, as fetchGroups.
     */
    public static void reload(String userId, ResultCallback<List<Contact>> callback) {
        // Same call as fetchGroups; nothing local is cleared first.
        fetchGroups(userId, callback);
    }

    public static void addFriend(User user, ResultCallback<Boolean> callback) {
        addFriends(Collections.singletonList(user), callback);
    }

    /**
     * On success the users become friends locally, each with a normal session.
     */
    public static void addFriends(List<User> users, ResultCallback<Boolean> callback) {
        // The ids are taken now, and users is kept for the local update after success.
        TaskRunner.execute(new AddFriendsTask(idsOf(users),
                new AddFriendsCallback(new FriendsAddedCallback(users, callback))));
    }

    public static void deleteFriend(User user, ResultCallback<Boolean> callback) {
        // Goes through clear(List), not clear(String), which leaves a group.
        clear(Collections.singletonList(user), callback);
    }

    /**
     * Deletes the users as friends; on success each is reset locally and its session moves to the
     * strangers.
     */
    public static void clear(List<User> users, ResultCallback<Boolean> callback) {
        // The ids are taken now, and users goes to the callback for the local reset.
        CloudApi.deleteFriends(UserCenter.getInstance().getUserId(), idsOf(users),
                new DeleteFriendsCallback(users, callback));
    }

    /**
     * Leaves the group, as quitGroup.
     */
    public static void clear(String groupId, ResultCallback<Boolean> callback) {
        // Same name as clear(List), but this overload leaves a group.
        quitGroup(groupId, callback);
    }

    /**
     * Saves the remark locally (it becomes the session name), then sends it.
     */
    public static void updateRemark(String userId, String remark) {
        // The remark is saved locally first, so the new name shows before the server answers.
        UserManager.getInstance().updateNickname(userId, remark);
        TaskRunner.execute(new FriendRemarkTask(userId, remark, new RemarkCallback()));
    }

    public static void searchUsers(String query, ResultCallback<ApiResponse> callback) {
        TaskRunner.execute(new SearchUserTask(query, new UserSearchCallback(callback)));
    }

    /**
     * Reports the phone numbers; the response tells which belong to users and which were invited.
     */
    public static void uploadContacts(List<String> phoneNumbers, ResultCallback<ApiResponse> callback) {
        TaskRunner.execute(new ReportAddressListTask(phoneNumbers, new AddressReportCallback(callback)));
    }

    /**
     * Creates a group of the signed-in user and the members, named after the members. The new
     * group is saved with its session.
     */
    public static void createGroup(List<User> members, ResultCallback<Group> callback) {
        // Nicknames "x" and "y" give "x, y". The signed-in user is not in the name, and an empty
        // list gives "".
        StringBuilder groupName = new StringBuilder();
        for (User member : members) {
            if (groupName.length() > 0) {
                groupName.append(", ");
            }
            // A null nickname appends the text "null".
            groupName.append(member.nickname);
        }
        CloudApi.createGroup(UserCenter.getInstance().getUserId(), groupName.toString(), idsOf(members),
                new GroupFetchCallback(null, callback));
    }

    /**
     * The group as the server has it after the invite is saved and passed on.
     */
    public static void inviteMembers(Group group, List<User> users, ResultCallback<Group> callback) {
        CloudApi.inviteJoinGroup(UserCenter.getInstance().getUserId(), group.id, idsOf(users),
                new GroupFetchCallback(group.id, callback));
    }

    /**
     * The group as the server has it after the removal is saved and passed on.
     */
    public static void removeMembers(Group group, List<GroupMember> members, ResultCallback<Group> callback) {
        CloudApi.deleteGroupUsers(UserCenter.getInstance().getUserId(), group.id, idsOf(members),
                new GroupFetchCallback(group.id, callback));
    }

    /**
     * On success the group, its members and its session are removed locally.
     */
    public static void quitGroup(String groupId, ResultCallback<Boolean> callback) {
        CloudApi.quitGroup(UserCenter.getInstance().getUserId(), groupId, new GroupQuitCallback(groupId, callback));
    }

    /**
     * Renames the group locally and on the server (attribute group_name).
     */
    public static void setGroupAlias(Group group, String alias) {
        GroupManager.getInstance().setGroupAlias(group, alias);
        JSONObject attributes = new JSONObject();
        try {
            // put only throws for non-finite numbers, so the catch stays empty.
            attributes.put("group_name", alias);
        } catch (JSONException e) {
        }
        // No callback, so the local rename stays whatever the server answers.
        CloudApi.updateGroup(UserCenter.getInstance().getUserId(), group.id, attributes, null);
    }

    /**
     * Pins or unpins the contact's session (SessionCache updates the stored group or user), then
     * sends the flag with type "group" or "user".
     */
    public static void setTop(Contact contact, boolean isTop) {
        SessionCache.getInstance().setSessionTop(contact, isTop);
        // Any contact that is not a Group is sent with the type "user".
        TaskRunner.execute(new TopOpTask(contact instanceof Group ? "group" : "user", contact, isTop));
    }

    public static void setGroupTop(Group group, boolean isTop) {
        setTop(group, isTop);
    }

    public static void setStickOnTop(User user, boolean isTop) {
        setTop(user, isTop);
    }

    /**
     * Mutes the group's session (SessionCache updates the stored group), then sends the flag.
     */
    public static void setGroupMute(Group group, boolean mute) {
        SessionCache.getInstance().setSessionFlag(group, mute);
        TaskRunner.execute(new GroupMuteTask(group, mute));
    }

    /**
     * Uploads the signed-in user's avatar; the User passed on holds only the two avatar URLs.
     */
    public static void uploadAvatar(String imageType, String base64Image, ResultCallback<User> callback) {
        // The image arrives already Base64-encoded, and imageType is sent with it unchanged.
        TaskRunner.execute(new UserImageUploadTask(imageType, base64Image, new AvatarUploadCallback(callback)));
    }

    public static void upload(String imageType, String base64Image, ResultCallback<User> callback) {
        uploadAvatar(imageType, base64Image, callback);
    }

    /**
     * Keeps the list order and any duplicates; an empty list gives an empty id list.
     */
    private static List<String> idsOf(List<? extends Contact> contacts) {
        List<String> ids = new ArrayList<>();
        for (Contact contact : contacts) {
            ids.add(contact.id);
        }
        return ids;
    }
}
