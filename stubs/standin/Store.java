// Stand-in for the messaging/backend server, which can't be had: its one in-memory store.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's one store, shared by the backend functions, the websocket relay and the
 * sign-in state: users and the identity ids bound to them, friends, groups and members, pins,
 * mutes, remarks, push tokens, invites and the sign-in sync datasets. Tests read it through
 * {@code StandInServer.store()}. Every method locks the store; callers that need several steps to
 * stay consistent hold {@code synchronized (store)} around them.
 */
public class Store {

    /** One account of the backend. */
    public static class User {
        public final String id;
        public final Set<String> identityIds = new LinkedHashSet<>();
        public String phoneNumber;
        public String nationCode;
        public String deviceId;
        public String username;
        public String nickname;
        public String avatarThumb;
        public String avatarOrigin;
        public String gender;
        public String area;
        public String introduction;
        public long registTime;

        User(String id) {
            this.id = id;
        }
    }

    /** A member's place in a group. */
    public static class Member {
        public final String userId;
        public final long joinTime;
        public String groupNickname;

        Member(String userId, long joinTime) {
            this.userId = userId;
            this.joinTime = joinTime;
        }
    }

    /** A chat group; members are kept in joining order, so the first one is the owner. */
    public static class Group {
        public final String id;
        public String name;
        public String avatarThumb;
        public long updateTime;
        public final Map<String, Member> members = new LinkedHashMap<>();

        Group(String id) {
            this.id = id;
        }

        public String ownerId() {
            return members.isEmpty() ? null : members.keySet().iterator().next();
        }
    }

    private long lastId = 100000;
    private long lastTime;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userIdByIdentity = new HashMap<>();
    private final Map<String, String> accountNames = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> friends = new HashMap<>();
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    private final Map<String, Set<String>> pins = new HashMap<>();
    private final Map<String, Set<String>> mutes = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Set<String>> invites = new HashMap<>();
    private final Map<String, List<String>> addressLists = new HashMap<>();
    private final Map<String, Map<String, Map<String, String>>> datasets = new HashMap<>();

    /** A new id for a user, a group or an account name; never repeated within this store. */
    public synchronized String newId() {
        return Long.toString(++lastId);
    }

    /** Now in ms, strictly increasing, so join times and update times keep their order. */
    public synchronized long tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    // ---- users and identities

    public synchronized User newUser() {
        User user = new User(newId());
        user.registTime = tick();
        users.put(user.id, user);
        return user;
    }

    public synchronized User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized void bindIdentity(String identityId, User user) {
        userIdByIdentity.put(identityId, user.id);
        user.identityIds.add(identityId);
    }

    /** The user id that visi_init / visi_get_userid bound to this identity id, or null. */
    public synchronized String userIdForIdentity(String identityId) {
        return identityId == null ? null : userIdByIdentity.get(identityId);
    }

    public synchronized User userByIdentity(String identityId) {
        return user(userIdForIdentity(identityId));
    }

    /** The first user whose phone number is the given one, with or without its country code. */
    public synchronized User userByPhone(String phone) {
        for (User user : users.values()) {
            if (samePhone(phone, user.phoneNumber) || samePhone(phone, fullPhone(user))) {
                return user;
            }
        }
        return null;
    }

    /** The account name handed out for a phone number at sign-up, or null. */
    public synchronized String accountName(String phone) {
        return accountNames.get(phone);
    }

    public synchronized void setAccountName(String phone, String accountName) {
        accountNames.put(phone, accountName);
    }

    // ---- friends, remarks, pins, mutes

    /** The user's friends with the time each was added, oldest first. */
    public synchronized Map<String, Long> friends(String userId) {
        Map<String, Long> map = friends.get(userId);
        return map == null ? Collections.<String, Long>emptyMap() : new LinkedHashMap<>(map);
    }

    public synchronized boolean isFriend(String userId, String friendId) {
        Map<String, Long> map = friends.get(userId);
        return map != null && map.containsKey(friendId);
    }

    public synchronized void addFriend(String userId, String friendId) {
        Map<String, Long> map = friends.get(userId);
        if (map == null) {
            map = new LinkedHashMap<>();
            friends.put(userId, map);
        }
        if (!map.containsKey(friendId)) {
            map.put(friendId, tick());
        }
    }

    public synchronized void removeFriend(String userId, String friendId) {
        Map<String, Long> map = friends.get(userId);
        if (map != null) {
            map.remove(friendId);
        }
        setRemark(userId, friendId, null);
    }

    public synchronized String remark(String userId, String friendId) {
        Map<String, String> map = remarks.get(userId);
        return map == null ? null : map.get(friendId);
    }

    /** An empty or null remark clears it. */
    public synchronized void setRemark(String userId, String friendId, String remark) {
        Map<String, String> map = remarks.get(userId);
        if (map == null) {
            map = new HashMap<>();
            remarks.put(userId, map);
        }
        if (remark == null || remark.isEmpty()) {
            map.remove(friendId);
        } else {
            map.put(friendId, remark);
        }
    }

    /** Whether the user pinned this session (a user id or a group id) on top. */
    public synchronized boolean isTop(String userId, String id) {
        return flag(pins, userId).contains(id);
    }

    public synchronized void setTop(String userId, String id, boolean top) {
        setFlag(pins, userId, id, top);
    }

    public synchronized boolean isMuted(String userId, String groupId) {
        return flag(mutes, userId).contains(groupId);
    }

    public synchronized void setMuted(String userId, String groupId, boolean mute) {
        setFlag(mutes, userId, groupId, mute);
    }

    // ---- groups

    public synchronized Group newGroup(String name) {
        Group group = new Group(newId());
        group.name = name;
        group.updateTime = tick();
        groups.put(group.id, group);
        return group;
    }

    public synchronized Group group(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public synchronized void removeGroup(String groupId) {
        groups.remove(groupId);
    }

    /** The groups the user is a member of, oldest first. */
    public synchronized List<Group> groupsOf(String userId) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(userId)) {
                list.add(group);
            }
        }
        return list;
    }

    /** The member ids of a group, in joining order; empty for an unknown group. */
    public synchronized List<String> memberIds(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? Collections.<String>emptyList() : new ArrayList<>(group.members.keySet());
    }

    /** Adds the user unless already a member; returns whether it was added. */
    public synchronized boolean addMember(Group group, String userId) {
        if (group.members.containsKey(userId)) {
            return false;
        }
        group.members.put(userId, new Member(userId, tick()));
        group.updateTime = tick();
        return true;
    }

    public synchronized boolean removeMember(Group group, String userId) {
        boolean removed = group.members.remove(userId) != null;
        if (removed) {
            group.updateTime = tick();
        }
        return removed;
    }

    // ---- push tokens, invites, address lists

    public synchronized String pushToken(String userId) {
        return pushTokens.get(userId);
    }

    /** A null token removes it. */
    public synchronized void setPushToken(String userId, String token) {
        if (token == null) {
            pushTokens.remove(userId);
        } else {
            pushTokens.put(userId, token);
        }
    }

    /** The phone numbers the user has invited. */
    public synchronized Set<String> invites(String userId) {
        return new LinkedHashSet<>(flag(invites, userId));
    }

    public synchronized void addInvite(String userId, String phone) {
        setFlag(invites, userId, phone, true);
    }

    public synchronized boolean isInvited(String userId, String phone) {
        for (String invited : flag(invites, userId)) {
            if (samePhone(invited, phone)) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<String> addressList(String userId) {
        List<String> list = addressLists.get(userId);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    public synchronized void setAddressList(String userId, List<String> phones) {
        addressLists.put(userId, new ArrayList<>(phones));
    }

    // ---- sign-in sync datasets

    /**
     * The records of one sync dataset of an identity (created empty when missing), shared live with
     * the sign-in state. The backend answers read the profile ("nickname", "gender", ...) from the
     * "user_info" dataset of a user's identities.
     */
    public synchronized Map<String, String> dataset(String identityId, String name) {
        Map<String, Map<String, String>> sets = datasets.get(identityId);
        if (sets == null) {
            sets = new HashMap<>();
            datasets.put(identityId, sets);
        }
        Map<String, String> records = sets.get(name);
        if (records == null) {
            records = new ConcurrentHashMap<>();
            sets.put(name, records);
        }
        return records;
    }

    /** A profile field: the value the backend holds, else the one in a "user_info" dataset. */
    public synchronized String profile(User user, String key, String own) {
        if (own != null && !own.isEmpty()) {
            return own;
        }
        for (String identityId : user.identityIds) {
            Map<String, Map<String, String>> sets = datasets.get(identityId);
            String value = sets == null || sets.get("user_info") == null ? null : sets.get("user_info").get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return own;
    }

    // ---- helpers

    static String fullPhone(User user) {
        return (user.nationCode == null ? "" : user.nationCode) + (user.phoneNumber == null ? "" : user.phoneNumber);
    }

    /**
     * Two phone numbers are the same when their digits are (leading zeros aside), or when one is the
     * other with a country code in front (the shorter one having at least 7 digits).
     */
    static boolean samePhone(String a, String b) {
        String da = digits(a).replaceFirst("^0+", "");
        String db = digits(b).replaceFirst("^0+", "");
        if (da.isEmpty() || db.isEmpty()) {
            return false;
        }
        if (da.equals(db)) {
            return true;
        }
        String longer = da.length() > db.length() ? da : db;
        String shorter = da.length() > db.length() ? db : da;
        return shorter.length() >= 7 && longer.endsWith(shorter);
    }

    static String digits(String s) {
        StringBuilder sb = new StringBuilder();
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {
                    sb.append(s.charAt(i));
                }
            }
        }
        return sb.toString();
    }

    private Set<String> flag(Map<String, Set<String>> map, String userId) {
        Set<String> set = map.get(userId);
        return set == null ? Collections.<String>emptySet() : set;
    }

    private void setFlag(Map<String, Set<String>> map, String userId, String id, boolean on) {
        Set<String> set = map.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(userId, set);
        }
        if (on) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }
}
