package com.nordafen.im;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Saves the "friends" and "groups" of a visi_get_friends_groups response locally, each with its
 * session, and passes them on as one list, friends first; null when the call failed. The callback
 * may be null.
 */
final class FriendsGroupsCallback implements CloudCallback {
    final GroupApi.ResultCallback callback;

    FriendsGroupsCallback(GroupApi.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "getFriendsGroups onSuccess = " + response.getData());
        List<Contact> contacts = new ArrayList<>();
        try {
            // A missing "friends" or "groups" array throws JSONException, and the whole result
            // becomes null.
            JSONArray jFriends = response.getData().getJSONArray("friends");
            for (User friend : JsonUtils.fromJsonList(jFriends.toString(), User.class)) {
                UserManager.getInstance().saveUser(friend);
                SessionCache.getInstance().removeGroupSession(friend);
                contacts.add(friend);
            }
            JSONArray jGroups = response.getData().getJSONArray("groups");
            for (int i = 0; i < jGroups.length(); i++) {
                // saveGroup stores the group with its session and returns it for the list.
                contacts.add(GroupFetchCallback.saveGroup(jGroups.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Users saved before the error stay saved; only the callback sees null.
            contacts = null;
        }
        if (callback != null)
            callback.onResult(contacts);
    }

    @Override
    public void onFailed(ApiResponse response) {
        String TAG = "CloudHelper";
        Logger.info(TAG, "getFriendsGroups onFailed = " + response.getData());
        if (callback != null)
            callback.onResult(null);
    }
}
