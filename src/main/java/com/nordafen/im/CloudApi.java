/*
 * Builds a JSON parameter object for each cloud operation and hands it, with a function name, to a
 * LambdaCallTask. Each request method starts from newRequestParams and then goes through
 * sendRequest. sendRequest first refreshes an expired token, except for the account-name lookup.
 * After a successful refresh, TokenRefreshCallback re-enters through dispatchRequest, which skips
 * the token check. The static environment suffix set by setDevMode is read by LambdaCallTask to
 * form the full function name.
 */
package com.nordafen.im;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudApi {

    // communication charset
    static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Read in LambdaCallTask.execute when a task runs, not when it is queued. So a mode switch
     * also affects requests still waiting in TaskRunner.
     */
    static String environmentSuffix = ":prod";

    /**
     * Entry point used after a token refresh. It skips both the argument checks and the expiry
     * test in sendRequest, so params must already be fully built.
     */
    static void dispatchRequest(String function, JSONObject params, CloudCallback callback) {
        sendRequestDirect(function, params, callback);
    }

    /**
     * Only two suffixes exist: true selects ":dev" and false selects ":prod", which is also the
     * starting value.
     */
    public static void setDevMode(boolean dev) {
        if (dev) {
            environmentSuffix = ":dev";
        } else {
            environmentSuffix = ":prod";
        }
    }

    // get account name by phone number
    public static void getAccountName(String phoneNumber, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            // A JSONException from put is ignored here and in every method below. A failed put
            // leaves its key out, and the request is still sent.
            params.put("phone_number", phoneNumber);
        } catch (JSONException e1) {
        }

        // This function is exempt from the expiry test in sendRequest, so it goes out even while
        // the token is expired.
        sendRequest("visi_get_account_name", params, callback);
    }

    // init user account with identity id, phone number and device id
    public static void init(String identityId, String phoneNumber, String nationCode, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("identity_id", identityId);
            params.put("phone_number", phoneNumber);
            params.put("nation_code", nationCode);
            // The device id is looked up on each call from the application context; getUserId
            // sends it the same way.
            params.put("device_id", DeviceIds.getDeviceId(AppContext.getContext()));
        } catch (JSONException e1) {
        }

        sendRequest("visi_init", params, callback);
    }

    // get user id by identity id
    public static void getUserId(String identityId, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("identity_id", identityId);
            params.put("device_id", DeviceIds.getDeviceId(AppContext.getContext()));
        } catch (JSONException e1) {
        }

        // The current user's id is not known at this point, so identity_id and device_id are the
        // only lookup keys.
        sendRequest("visi_get_userid", params, callback);
    }

    // bind token to user
    public static void bindToken(String userId, String token, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("token", token);
        } catch (JSONException e1) {
        }

        // Unlike the requests below, this one carries the token value itself in the payload.
        sendRequest("visi_token_bind", params, callback);
    }

    // remove user token
    public static void removeToken(String userId, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
        } catch (JSONException e1) {
        }

        sendRequest("visi_remove_token", params, callback);
    }

    // get user friends and groups
    public static void getFriendsGroups(String userId, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
        } catch (JSONException e1) {
        }

        sendRequest("visi_get_friends_groups", params, callback);
    }

    // set session top flag
    public static void setTop(String userId, String type, String opId, boolean isTop, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("type", type);
            params.put("id", opId);
            // is_top is stored as a JSON boolean, not a string; mute in setGroupMute is stored the
            // same way.
            params.put("is_top", isTop);
        } catch (JSONException e1) {
        }

        sendRequest("visi_top_op", params, callback);
    }

    // set friend remark
    public static void setFriendRemark(String userId, String friendId, String remark, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("friend_id", friendId);
            params.put("remark", remark);
        } catch (JSONException e1) {
        }

        sendRequest("visi_friend_remark", params, callback);
    }

    // set group mute flag
    public static void setGroupMute(String userId, String groupId, boolean isMuted, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("group_id", groupId);
            params.put("mute", isMuted);
        } catch (JSONException e1) {
        }

        sendRequest("visi_group_mute", params, callback);
    }

    // quit group
    public static void quitGroup(String userId, String groupId, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("group_id", groupId);
        } catch (JSONException e1) {
        }

        sendRequest("visi_quit_group", params, callback);
    }

    /**
     * user_id carries the caller, and id carries backUserId, the user whose info is asked for.
     */
    public static void getUserInfo(String userId, String backUserId, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("id", backUserId);
        } catch (JSONException e1) {
        }

        sendRequest("visi_get_userinfo", params, callback);
    }

    // 头像上传
    public static void uploadUserImage(String userId, String imgType, String base64Img, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("img_type", imgType);
            // The image travels inline as base64 text in the JSON payload, so the request body
            // grows with the image size.
            params.put("base64_img", base64Img);
        } catch (JSONException e1) {
        }

        sendRequest("visi_user_image", params, callback);
    }


    //搜索用户
    public static void searchUser(String userId, String query, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("query", query);
        } catch (JSONException e1) {
        }

        sendRequest("visi_search_user", params, callback);
    }

    //添加通讯录
    public static void reportAddressList(String userId, List<String> addressList, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            // addressList must not be null: toJsonArray calls size() on it, and the resulting
            // NullPointerException is not a JSONException, so it escapes this method. The same
            // holds for every list passed below.
            params.put("address_list", toJsonArray(addressList));
        } catch (JSONException e1) {
        }

        sendRequest("visi_report_address_list", params, callback);
    }

    //添加好友
    public static void addFriends(String userId, List<String> users, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            // Each id in users becomes one array element, in list order.
            params.put("friends", toJsonArray(users));
        } catch (JSONException e1) {
        }

        sendRequest("visi_add_friend", params, callback);
    }

    //删除好友
    public static void deleteFriends(String userId, List<String> deletedIds, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("friend_ids", toJsonArray(deletedIds));
        } catch (JSONException e1) {
        }

        sendRequest("visi_delete_friend", params, callback);
    }

    //发送邀请
    public static void invite(String sender, String receiver, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", sender);
            // The receiver is sent as phone_number, not as a user id.
            params.put("phone_number", receiver);
        } catch (JSONException e1) {
        }

        sendRequest("visi_invite", params, callback);
    }

    //获取群聊信息
    public static void getGroupInfo(String userId, String groupId, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("group_id", groupId);
        } catch (JSONException e1) {
        }

        sendRequest("visi_get_groupinfo", params, callback);
    }

    //创建群聊
    public static void createGroup(String owner, String groupName, List<String> members, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", owner);
            params.put("group_name", groupName);
            // The owner goes in user_id, apart from the members array; the array holds only the
            // ids given by the caller.
            params.put("members", toJsonArray(members));
        } catch (JSONException e1) {
        }

        sendRequest("visi_create_group", params, callback);
    }

    //更新群信息
    public static void updateGroup(String sender, String groupId, JSONObject values, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", sender);
            params.put("group_id", groupId);
            // values is nested whole under attributes, so its keys reach the function unchanged.
            params.put("attributes", values);
        } catch (JSONException e1) {
        }

        sendRequest("visi_update_group", params, callback);

    }

    //邀请加入群
    public static void inviteJoinGroup(String sender, String groupId, List<String> inviteeIds, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", sender);
            params.put("group_id", groupId);
            params.put("invitee_ids", toJsonArray(inviteeIds));
        } catch (JSONException e1) {
        }

        sendRequest("visi_invite_join_group", params, callback);

    }

    //移除群成员
    public static void deleteGroupUsers(String owner, String groupId, List<String> removelist, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", owner);
            params.put("group_id", groupId);
            params.put("delete_user_ids", toJsonArray(removelist));
        } catch (JSONException e1) {
        }

        sendRequest("visi_delete_group_users", params, callback);

    }

    //加入群成员
    public static void joinGroup(String userId, String sessionId, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            // sessionId is sent as group_id, so it must be the group's id.
            params.put("group_id", sessionId);
        } catch (JSONException e1) {
        }

        sendRequest("visi_join_group", params, callback);
    }

    public static void getS3Config(String userId, String nationCode, CloudCallback callback) {
        JSONObject params = newRequestParams();
        try {
            params.put("user_id", userId);
            params.put("nation_code", nationCode);
            // newRequestParams already set version to "0", so this put replaces it with "1" for
            // this request only.
            params.put("version", "1");
        } catch (JSONException e1) {
        }

        sendRequest("visi_s3_config", params, callback);
    }


    /**
     * Checks that the function name is not empty and params is not null; callback may be null.
     * Then it either sends at once or holds the request behind a token refresh.
     */
    private static void sendRequest(String function, JSONObject params, CloudCallback callback) {
        ArgChecker.checkNotEmpty(function, "invalid function name");
        ArgChecker.checkNotNull(params);

        // The test uses contains, so any name that includes visi_get_account_name skips the expiry
        // check. Every other function is sent directly only while the token is not expired.
        if(function.contains("visi_get_account_name") || !UserCenter.getInstance().isTokenExpired()) {
            sendRequestDirect(function, params, callback);
            return;
        }

        // The callback keeps the function, params and callback. It resends through dispatchRequest
        // on success, or reports a 403 failure.
        UserCenter.getInstance().refreshToken(new TokenRefreshCallback(function, params, callback));
    }

    /**
     * Wraps the call in a LambdaCallTask and hands it to TaskRunner. The result reaches the
     * callback from the task's execute method.
     */
    private static void sendRequestDirect(String function, JSONObject params, CloudCallback callback) {
        LambdaCallTask task = new LambdaCallTask(function, params, callback);
        TaskRunner.execute(task);
    }

    /**
     * Copies the elements in order into a new array. An empty list gives an empty array, which is
     * still sent.
     */
    private static JSONArray toJsonArray(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonArray.put(list.get(i));
        }

        return jsonArray;
    }

    /**
     * These fields are common to every request: version "0" and os "android". Callers add their
     * own keys on top, and getS3Config replaces version.
     */
    private static JSONObject newRequestParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("version", "0");
            params.put("os", "android");
        } catch (JSONException e) {
        }

        return params;
    }
}
