// Stand-in for the messaging/backend server, which can't be had: the backend functions (visi_*)
// that CloudApi invokes through the Lambda client.
package standin;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend functions over the store. {@link #call} takes the function name as invoked (its
 * ":prod"/":dev" qualifier is stripped) and the JSON payload, and answers
 * {@code {"code":200,"msg":"success", ...fields}}; a wrong or missing argument answers 400, an
 * unknown user or group 404, an action the user may not take 403, and a phone number that is
 * already registered 101 (what RegisterFailureTask looks for).
 */
public class Functions {
    /** The code of every successful answer. */
    public static final int OK = 200;

    /** Bucket for avatars, the same one visi_s3_config gives outside China. */
    static final String BUCKET = "example-files.us-east-1";

    private final Store store;
    private final S3Objects s3;
    private final String httpBase;
    private final List<String> invoked = new CopyOnWriteArrayList<>();
    /** A test's switch: the functions named here answer 500, as a backend in trouble would. */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** A test's switch: the next call of a function named here answers only after the pause (ms). */
    private final java.util.Map<String, Long> pauses = new ConcurrentHashMap<>();

    /** A function's answer other than success. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * @param httpBase the server's address with a trailing slash, e.g. "http://127.0.0.1:4321/"
     */
    public Functions(Store store, S3Objects s3, String httpBase) {
        this.store = store;
        this.s3 = s3;
        this.httpBase = httpBase;
    }

    /**
     * The function's answer, or null when no function has that name or the qualifier is neither
     * "prod" nor "dev" (the aliases the backend has).
     */
    public JSONObject call(String function, JSONObject body) {
        int colon = function.indexOf(':');
        String name = colon < 0 ? function : function.substring(0, colon);
        String qualifier = colon < 0 ? "prod" : function.substring(colon + 1);
        if (!qualifier.equals("prod") && !qualifier.equals("dev")) {
            return null;
        }
        invoked.add(function);
        if (failing.contains(name)) {
            return error(500, name + " failed");
        }
        Long pause = pauses.remove(name);
        if (pause != null) {
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            JSONObject answer;
            synchronized (store) {
                answer = dispatch(name, body);
            }
            if (answer == null) {
                return null;
            }
            answer.put("code", OK);
            if (!answer.has("msg")) {
                answer.put("msg", "success");
            }
            return answer;
        } catch (ApiError e) {
            return error(e.code, e.getMessage());
        } catch (JSONException e) {
            return error(400, e.getMessage());
        }
    }

    /** While set, the function (named without qualifier) answers 500 to every call. */
    public void setFailing(String function, boolean fail) {
        if (fail) {
            failing.add(function);
        } else {
            failing.remove(function);
        }
    }

    /** The next call of the function (named without qualifier) answers after pauseMs, later calls at once. */
    public void pauseNext(String function, long pauseMs) {
        pauses.put(function, pauseMs);
    }

    /** The names the functions were invoked under, qualifier included, oldest first. */
    public List<String> invoked() {
        return invoked;
    }

    private JSONObject dispatch(String name, JSONObject body) throws ApiError, JSONException {
        switch (name) {
            case "visi_get_account_name": return getAccountName(body);
            case "visi_init": return init(body);
            case "visi_get_userid": return getUserId(body);
            case "visi_get_userinfo": return getUserInfo(body);
            case "visi_user_image": return userImage(body);
            case "visi_search_user": return searchUser(body);
            case "visi_report_address_list": return reportAddressList(body);
            case "visi_add_friend": return addFriend(body);
            case "visi_delete_friend": return deleteFriend(body);
            case "visi_friend_remark": return friendRemark(body);
            case "visi_get_friends_groups": return getFriendsGroups(body);
            case "visi_top_op": return topOp(body);
            case "visi_group_mute": return groupMute(body);
            case "visi_create_group": return createGroup(body);
            case "visi_get_groupinfo": return getGroupInfo(body);
            case "visi_update_group": return updateGroup(body);
            case "visi_invite_join_group": return inviteJoinGroup(body);
            case "visi_delete_group_users": return deleteGroupUsers(body);
            case "visi_join_group": return joinGroup(body);
            case "visi_quit_group": return quitGroup(body);
            case "visi_invite": return invite(body);
            case "visi_token_bind": return tokenBind(body);
            case "visi_remove_token": return removeToken(body);
            case "visi_s3_config": return s3Config(body);
            default: return null;
        }
    }

    // ---- account

    private JSONObject getAccountName(JSONObject body) throws ApiError, JSONException {
        String phone = need(body, "phone_number");
        if (store.userByPhone(phone) != null) {
            throw new ApiError(101, "phone number already registered");
        }
        String accountName = store.accountName(phone);
        if (accountName == null) {
            accountName = "visi" + store.newId();
            store.setAccountName(phone, accountName);
        }
        return new JSONObject().put("account_name", accountName);
    }

    /** Binds the identity to its user: the one it had, else the one with that phone, else a new one. */
    private JSONObject init(JSONObject body) throws ApiError, JSONException {
        String identityId = need(body, "identity_id");
        String phone = body.optString("phone_number");
        Store.User user = store.userByIdentity(identityId);
        if (user == null && !phone.isEmpty()) {
            user = store.userByPhone(phone);
        }
        if (user == null) {
            user = store.newUser();
        }
        store.bindIdentity(identityId, user);
        if (!phone.isEmpty()) {
            user.phoneNumber = phone;
        }
        if (!body.optString("nation_code").isEmpty()) {
            user.nationCode = body.optString("nation_code");
        }
        if (!body.optString("device_id").isEmpty()) {
            user.deviceId = body.optString("device_id");
        }
        return new JSONObject().put("user_id", user.id).put("regist_time", user.registTime);
    }

    private JSONObject getUserId(JSONObject body) throws ApiError, JSONException {
        String identityId = need(body, "identity_id");
        Store.User user = store.userByIdentity(identityId);
        if (user == null) {
            throw new ApiError(404, "no user for identity " + identityId);
        }
        if (!body.optString("device_id").isEmpty()) {
            user.deviceId = body.optString("device_id");
        }
        return new JSONObject().put("user_id", user.id).put("user", userJson(user.id, user));
    }

    private JSONObject getUserInfo(JSONObject body) throws ApiError, JSONException {
        Store.User viewer = needUser(body, "user_id");
        Store.User user = needUser(body, "id");
        return new JSONObject().put("user", userJson(viewer.id, user));
    }

    /** Keeps the image and a thumbnail as S3 objects and makes them the user's avatar. */
    private JSONObject userImage(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        String type = need(body, "img_type");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(need(body, "base64_img"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "base64_img is not base64");
        }
        if (data.length == 0) {
            throw new ApiError(400, "empty base64_img");
        }
        String ext = type.toLowerCase(Locale.US).contains("png") ? "png" : "jpg";
        String name = "prod/public/" + user.id + "/avatar/" + S3Objects.md5Hex(data);
        try {
            s3.put(BUCKET, name + "." + ext, data, type);
            s3.put(BUCKET, name + "_thumb." + ext, thumbnail(data, ext), type);
        } catch (IOException e) {
            throw new ApiError(500, "cannot store image: " + e.getMessage());
        }
        user.avatarOrigin = httpBase + BUCKET + "/" + name + "." + ext;
        user.avatarThumb = httpBase + BUCKET + "/" + name + "_thumb." + ext;
        return new JSONObject().put("avatar_origin", user.avatarOrigin).put("avatar_thumb", user.avatarThumb);
    }

    /** Users (other than the caller) whose id, phone number, nickname or user name match the query. */
    private JSONObject searchUser(JSONObject body) throws ApiError, JSONException {
        Store.User viewer = needUser(body, "user_id");
        String query = need(body, "query").trim();
        String lower = query.toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        for (Store.User user : store.users()) {
            if (user == viewer) {
                continue;
            }
            String nickname = store.profile(user, "nickname", user.nickname);
            String username = store.profile(user, "username", user.username);
            if (user.id.equals(query) || Store.samePhone(query, user.phoneNumber)
                    || Store.samePhone(query, Store.fullPhone(user))
                    || (nickname != null && nickname.toLowerCase(Locale.ROOT).contains(lower))
                    || (username != null && username.toLowerCase(Locale.ROOT).contains(lower))) {
                found.put(userJson(viewer.id, user));
            }
        }
        return new JSONObject().put("users", found);
    }

    /**
     * One entry for each reported number, the caller's own left out: a user's fields with
     * is_visi_user true, or only is_visi_user false; phone_number is the number as reported and
     * is_invite tells whether the caller has invited it.
     */
    private JSONObject reportAddressList(JSONObject body) throws ApiError, JSONException {
        Store.User viewer = needUser(body, "user_id");
        List<String> phones = needStrings(body, "address_list");
        store.setAddressList(viewer.id, phones);
        JSONArray users = new JSONArray();
        for (String phone : phones) {
            Store.User user = store.userByPhone(phone);
            if (user == viewer) {
                continue;
            }
            JSONObject entry = user == null ? new JSONObject() : userJson(viewer.id, user);
            entry.put("phone_number", phone);
            entry.put("is_visi_user", user != null);
            entry.put("is_invite", store.isInvited(viewer.id, phone));
            users.put(entry);
        }
        return new JSONObject().put("users", users);
    }

    // ---- friends

    private JSONObject addFriend(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        List<String> ids = needStrings(body, "friends");
        needUsers(ids);
        if (ids.contains(user.id)) {
            throw new ApiError(400, "cannot add oneself as a friend");
        }
        for (String id : ids) {
            store.addFriend(user.id, id);
        }
        return new JSONObject();
    }

    private JSONObject deleteFriend(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        List<String> ids = needStrings(body, "friend_ids");
        needUsers(ids);
        for (String id : ids) {
            store.removeFriend(user.id, id);
        }
        return new JSONObject();
    }

    private JSONObject friendRemark(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        Store.User friend = needUser(body, "friend_id");
        store.setRemark(user.id, friend.id, body.optString("remark"));
        return new JSONObject();
    }

    private JSONObject getFriendsGroups(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        JSONArray friends = new JSONArray();
        for (String id : store.friends(user.id).keySet()) {
            friends.put(userJson(user.id, store.user(id)));
        }
        JSONArray groups = new JSONArray();
        for (Store.Group group : store.groupsOf(user.id)) {
            groups.put(groupJson(user.id, group));
        }
        return new JSONObject().put("friends", friends).put("groups", groups);
    }

    /** Pins or unpins a session; type names its kind and id a user or a group. */
    private JSONObject topOp(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        need(body, "type");
        String id = need(body, "id");
        boolean top = needBoolean(body, "is_top");
        if (store.user(id) == null && store.group(id) == null) {
            throw new ApiError(404, "unknown session " + id);
        }
        store.setTop(user.id, id, top);
        return new JSONObject();
    }

    private JSONObject groupMute(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        Store.Group group = needMemberGroup(body, user);
        store.setMuted(user.id, group.id, needBoolean(body, "mute"));
        return new JSONObject();
    }

    // ---- groups

    /** The caller becomes the first member (the owner), then the given members in their order. */
    private JSONObject createGroup(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        List<String> ids = needStrings(body, "members");
        needUsers(ids);
        Store.Group group = store.newGroup(body.optString("group_name"));
        store.addMember(group, user.id);
        for (String id : ids) {
            store.addMember(group, id);
        }
        return new JSONObject().put("group_id", group.id).put("group", groupJson(user.id, group));
    }

    private JSONObject getGroupInfo(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        Store.Group group = needGroup(body);
        return new JSONObject().put("group", groupJson(user.id, group));
    }

    /** Attributes a member may change: group_name and avatar_thumb. */
    private JSONObject updateGroup(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        Store.Group group = needMemberGroup(body, user);
        JSONObject attributes = body.optJSONObject("attributes");
        if (attributes == null) {
            throw new ApiError(400, "missing attributes");
        }
        for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("group_name") && !key.equals("avatar_thumb")) {
                throw new ApiError(400, "unknown attribute " + key);
            }
        }
        if (attributes.has("group_name")) {
            group.name = attributes.optString("group_name");
        }
        if (attributes.has("avatar_thumb")) {
            group.avatarThumb = attributes.optString("avatar_thumb");
        }
        group.updateTime = store.tick();
        return new JSONObject().put("group", groupJson(user.id, group));
    }

    private JSONObject inviteJoinGroup(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        Store.Group group = needMemberGroup(body, user);
        List<String> ids = needStrings(body, "invitee_ids");
        needUsers(ids);
        for (String id : ids) {
            store.addMember(group, id);
        }
        return new JSONObject().put("group", groupJson(user.id, group));
    }

    /** Only the owner (the first member) removes members. */
    private JSONObject deleteGroupUsers(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        Store.Group group = needMemberGroup(body, user);
        List<String> ids = needStrings(body, "delete_user_ids");
        if (!user.id.equals(group.ownerId())) {
            throw new ApiError(403, "only the group owner removes members");
        }
        for (String id : ids) {
            store.removeMember(group, id);
        }
        if (group.members.isEmpty()) {
            store.removeGroup(group.id);
        }
        return new JSONObject().put("group", groupJson(user.id, group));
    }

    private JSONObject joinGroup(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        Store.Group group = needGroup(body);
        store.addMember(group, user.id);
        return new JSONObject().put("group", groupJson(user.id, group));
    }

    /** The last member to quit removes the group. */
    private JSONObject quitGroup(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        Store.Group group = needMemberGroup(body, user);
        store.removeMember(group, user.id);
        if (group.members.isEmpty()) {
            store.removeGroup(group.id);
        }
        return new JSONObject();
    }

    // ---- invites, push tokens, S3

    private JSONObject invite(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        String phone = need(body, "phone_number");
        store.addInvite(user.id, phone);
        return new JSONObject().put("result", "invited");
    }

    private JSONObject tokenBind(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        store.setPushToken(user.id, need(body, "token"));
        return new JSONObject();
    }

    private JSONObject removeToken(JSONObject body) throws ApiError, JSONException {
        Store.User user = needUser(body, "user_id");
        store.setPushToken(user.id, null);
        return new JSONObject().put("msg", "token removed");
    }

    /**
     * Points S3 at this server: the endpoint is the server's address, the bucket and region follow
     * the app's own pattern (cn-north-1 for country code 86, with its key pair, else us-east-1).
     */
    private JSONObject s3Config(JSONObject body) throws ApiError, JSONException {
        needUser(body, "user_id");
        boolean china = "86".equals(body.optString("nation_code").replaceFirst("^\\++", ""));
        String region = china ? "cn-north-1" : "us-east-1";
        return new JSONObject()
                .put("bucket", "example-files." + region)
                .put("region_name", region)
                .put("region_type", china ? "2" : "1")
                .put("endpoint", httpBase.substring(0, httpBase.length() - 1))
                .put("cn_access_key", "STANDINACCESSKEY")
                .put("cn_secret_key", "standin-secret-key");
    }

    // ---- JSON of users and groups, as the app's User, GroupMember and Group read them

    /** A user as the viewer (may be null) sees it: is_friend, remark, is_top and is_mute are the viewer's. */
    public JSONObject userJson(String viewerId, Store.User user) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user_id", user.id);
        json.put("username", store.profile(user, "username", user.username));
        json.put("nickname", store.profile(user, "nickname", user.nickname));
        json.put("avatar_thumb", store.profile(user, "avatar_thumb", user.avatarThumb));
        json.put("avatar_origin", store.profile(user, "avatar_origin", user.avatarOrigin));
        json.put("phone_number", store.profile(user, "phone_number", user.phoneNumber));
        json.put("nation_code", store.profile(user, "nation_code", user.nationCode));
        json.put("gender", store.profile(user, "gender", user.gender));
        json.put("area", store.profile(user, "area", user.area));
        json.put("introduction", store.profile(user, "introduction", user.introduction));
        json.put("regist_time", user.registTime);
        if (viewerId != null) {
            Long added = store.friends(viewerId).get(user.id);
            json.put("is_friend", added != null);
            if (added != null) {
                json.put("addFriendTime", added.longValue());
            }
            json.put("remark", store.remark(viewerId, user.id));
            json.put("is_top", store.isTop(viewerId, user.id));
            json.put("is_mute", store.isMuted(viewerId, user.id));
        }
        return json;
    }

    /** A group with its members in joining order (the owner first). */
    public JSONObject groupJson(String viewerId, Store.Group group) throws JSONException {
        JSONArray members = new JSONArray();
        for (Store.Member member : new ArrayList<>(group.members.values())) {
            Store.User user = store.user(member.userId);
            JSONObject json = user == null ? new JSONObject().put("user_id", member.userId) : userJson(viewerId, user);
            json.put("group_nickname", member.groupNickname);
            json.put("join_time", member.joinTime);
            members.put(json);
        }
        return new JSONObject()
                .put("group_id", group.id)
                .put("group_name", group.name)
                .put("avatar_thumb", group.avatarThumb)
                .put("is_top", viewerId != null && store.isTop(viewerId, group.id))
                .put("is_mute", viewerId != null && store.isMuted(viewerId, group.id))
                .put("update_time", group.updateTime)
                .put("members", members);
    }

    // ---- arguments

    static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String need(JSONObject body, String key) throws ApiError {
        Object value = body.opt(key);
        if (!(value instanceof String) || ((String) value).isEmpty()) {
            throw new ApiError(400, "missing or wrong " + key);
        }
        return (String) value;
    }

    private static boolean needBoolean(JSONObject body, String key) throws ApiError {
        Object value = body.opt(key);
        if (!(value instanceof Boolean)) {
            throw new ApiError(400, "missing or wrong " + key);
        }
        return (Boolean) value;
    }

    private static List<String> needStrings(JSONObject body, String key) throws ApiError {
        JSONArray array = body.optJSONArray(key);
        if (array == null) {
            throw new ApiError(400, "missing or wrong " + key);
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (!(value instanceof String) || ((String) value).isEmpty()) {
                throw new ApiError(400, "wrong entry in " + key);
            }
            list.add((String) value);
        }
        return list;
    }

    private Store.User needUser(JSONObject body, String key) throws ApiError {
        String id = need(body, key);
        Store.User user = store.user(id);
        if (user == null) {
            throw new ApiError(404, "unknown user " + id);
        }
        return user;
    }

    private void needUsers(List<String> ids) throws ApiError {
        for (String id : ids) {
            if (store.user(id) == null) {
                throw new ApiError(404, "unknown user " + id);
            }
        }
    }

    private Store.Group needGroup(JSONObject body) throws ApiError {
        String id = need(body, "group_id");
        Store.Group group = store.group(id);
        if (group == null) {
            throw new ApiError(404, "unknown group " + id);
        }
        return group;
    }

    private Store.Group needMemberGroup(JSONObject body, Store.User user) throws ApiError {
        Store.Group group = needGroup(body);
        if (!group.members.containsKey(user.id)) {
            throw new ApiError(403, "not a member of group " + group.id);
        }
        return group;
    }

    /** The image scaled down to 160 pixels on its longer side; the image itself when it is not larger or not readable. */
    private static byte[] thumbnail(byte[] data, String ext) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            int max = 160;
            if (image == null || Math.max(image.getWidth(), image.getHeight()) <= max) {
                return data;
            }
            double scale = (double) max / Math.max(image.getWidth(), image.getHeight());
            int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
            BufferedImage thumb = new BufferedImage(w, h, ext.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            return ImageIO.write(thumb, ext, out) ? out.toByteArray() : data;
        } catch (IOException | RuntimeException e) {
            return data;
        }
    }
}
