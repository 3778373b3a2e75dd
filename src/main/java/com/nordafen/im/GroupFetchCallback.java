package com.nordafen.im;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a response carrying a "group" (visi_get_groupinfo, and the group changes that answer with
 * the group) into a Group, saves it locally and hands it to the optional result callback, or null
 * when the call failed. groupId is null for a group being created.
 */
final class GroupFetchCallback implements CloudCallback {
    final String groupId;
    final GroupApi.ResultCallback callback;

    GroupFetchCallback(String groupId, GroupApi.ResultCallback callback) {
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "getGroupFromCloud onSuccess = " + response.getData());
        try {
            // Throws JSONException if "group" or its "members" array is missing; then nothing is
            // saved and the callback is never called.
            Group cloudGroup = saveGroup(response.getData().getJSONObject("group"));
            if (callback != null)
                callback.onResult(cloudGroup);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves a group JSON object with its "members" (and members not known yet as users), and
     * returns the group as saved.
     */
    static Group saveGroup(JSONObject jGroup) throws JSONException {
        String TAG = "CloudHelper";
        Group cloudGroup = JsonUtils.fromJson(jGroup.toString(), Group.class);

        JSONArray jMembers = jGroup.getJSONArray("members");
        List<GroupMember> members = JsonUtils.fromJsonList(jMembers.toString(), GroupMember.class);
        // Members are sorted by GroupMember's natural order before they are added, so the
        // group keeps that order.
        Collections.sort(members);
        Logger.info(TAG, "sort group members = " + members);
        Logger.info(TAG, "group name = " + cloudGroup.nickname);

        for (GroupMember m: members) {
            cloudGroup.addMember(m);

            // fill friend user info to local db
            if (UserManager.getInstance().getUser(m.id) == null) {
                UserManager.getInstance().saveUser(m);
            }
        }

        boolean found = GroupManager.getInstance().getGroup(cloudGroup.id) != null;
        // An existing group is replaced by the object updateGroupMembers returns, and that
        // object is what the callback receives.
        if(found)
            cloudGroup = GroupManager.getInstance().updateGroupMembers(cloudGroup, members);
        else
            GroupManager.getInstance().saveGroup(cloudGroup);
        return cloudGroup;
    }

    @Override
    public void onFailed(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "getGroupFromCloud onFailed = " + groupId + ", " + response.getData());
        if (callback != null)
            callback.onResult(null);
    }
}
