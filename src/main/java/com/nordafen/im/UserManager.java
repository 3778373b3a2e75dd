/*
 * Process-wide user store. It keeps a memory cache keyed by user id in front of a UserDBHelper,
 * and every write method updates the cache and then the database. Most methods are synchronized on
 * the single instance. Several writes also update SessionCache so that session names and group
 * sessions follow the change. release drops the instance along with its cache, and the next
 * getInstance builds a fresh one.
 */
package com.nordafen.im;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManager {
    private static UserManager instance = null;
    private UserDBHelper storage;
    private String tableName = "users";

    /**
     * Holds only non-null users, and entries are never evicted; they go away only when release
     * discards the whole instance.
     */
    private Map<String, User> userCache = new HashMap<String, User>();

    private UserManager() {
        // 构造私有化
    }

    /**
     * The instance is created lazily under the class lock, and storage is ready before the
     * instance is returned.
     */
    public synchronized static UserManager getInstance() {
        if (null == instance) {
            instance = new UserManager();
            instance.init(AppContext.getContext());
        }
        return instance;
    }

    /**
     * After this call, a later getInstance creates a new manager with an empty cache.
     */
    public synchronized static void release() {
        if (null != instance) {
            instance.releaseStorage();
            instance = null;
        }
    }

    private void init(Context context) {
        // 创建必要的实例
        storage = new UserDBHelper();
    }

    private void releaseStorage() {
        storage = null;
    }

    /**
     * On a cache miss, the current user comes from UserCenter and anyone else from storage. A null
     * result is not cached, so the next call for that id queries storage again.
     */
    public synchronized User getUser(String userId) {
        User user = userCache.get(userId);
        if (null == user) {
            if(userId.equals(UserCenter.getInstance().getUserId())){
                user = UserCenter.getInstance().getUserInfo();
            } else {
                user = storage.getUserById(userId);
            }
            if (null != user) {
                userCache.put(userId, user);
            }
        }
        return user;
    }

    public synchronized List<User> getUserList() {
        return storage.getFriends();
    }
    /*
     * upsert user info. overwite all old fields data
     */
    public synchronized void saveUser(User user) {
        ArgChecker.checkNotNull(user);
        ArgChecker.checkNotEmpty(user.id);
        userCache.put(user.id, user);
		if(storage.getUserById(user.id)!=null){
			this.storage.updateUser(user);
		}else{
			this.storage.insertUser(user);
		}
    }

    /*
     * merge user info. if not null, overwite old field data
     */
    @Deprecated
    public synchronized void mergeUser(User user) {
        ArgChecker.checkNotNull(user);
        ArgChecker.checkNotEmpty(user.id);
        // Merges into the cached or loaded copy; storage below is written with the merged
        // user.
        User old = getUser(user.id);
        // If no user is known yet, the incoming object itself becomes the cached and stored copy.
        if (null == old) {
            old = user;
        } else {
            old.merge(user);
        }
        userCache.put(user.id, old);
		if(storage.getUserById(user.id)!=null){
			this.storage.updateUser(old);
		}else{
			this.storage.insertUser(old);
		}
        //同时刷新缓存
        SessionCache.getInstance().refreshSession(user.id);
    }

    /**
     * Writes to storage only and leaves userCache alone. A null user or an empty id is ignored
     * without error.
     */
    public void upsertUser(User user) {
        if(user != null && !TextUtils.isEmpty(user.id)) {
            if (storage.getUserById(user.id) != null) {
                storage.updateUser(user);
            } else {
                storage.insertUser(user);
            }
        }
    }

    /**
     * Reads storage directly, bypassing both the cache and UserCenter's own user info.
     */
    public User getCurrentUser() {
        return storage.getUserById(UserCenter.getInstance().getUserId());
    }

    /**
     * Clears the friend flag. The database is updated only if the row already exists, with no
     * insert, and the user is then added back as a group session.
     */
    public synchronized void resetUser(User user){
        if(user != null && !TextUtils.isEmpty(user.id)) {
            user.isFriend = false;
            userCache.put(user.id, user);
            if (storage.getUserById(user.id) != null) {
                storage.updateUser(user);
            }

            //同时刷新缓存
            SessionCache.getInstance().addGroupSession(user);
        }
    }

    /**
     * Marks the user as a friend with the current time and upserts it. The user's group session is
     * then removed, which is the reverse of what resetUser does.
     */
    public synchronized void addFriend(User user) {
        ArgChecker.checkNotNull(user);
        ArgChecker.checkNotEmpty(user.id);
        user.isFriend = true;
        user.addFriendTime = TimeUtils.getNow();
        userCache.put(user.id, user);
        if(storage.getUserById(user.id)!=null){
            this.storage.updateUser(user);
        }else{
            this.storage.insertUser(user);
        }
        //同时刷新缓存
        SessionCache.getInstance().removeGroupSession(user);
    }

    /**
     * The new name is stored as the remark. The database is updated without checking for an
     * existing row, and the session name is set to match.
     */
    public synchronized void updateNickname(String userId, String nickname) {
        ArgChecker.checkNotEmpty(userId);
        User user = getUser(userId);
        ArgChecker.checkNotNull(user);
        if(user != null) {
            user.remark = nickname;
            userCache.put(userId, user);
            storage.updateUser(user);
            //同时需要刷新缓存
            SessionCache.getInstance().setSessionName(user, user.remark);
        }
    }

    /**
     * The flag is written to isTop. u is the same object that getUser caches, so the cache sees
     * the change too.
     */
    public synchronized void setBlocked(User user, boolean blocked) {
        if(user == null || TextUtils.isEmpty(user.id)) return;
        User u = getUser(user.id);
        LogUtils.d("DB.UserHelper", "user = " + u);
        ArgChecker.checkNotNull(u);
        u.isTop = blocked;
        storage.updateUser(u);
    }

    /**
     * Searches storage by nickname and keeps only users whose isFriend is set; an empty search
     * result gives an empty list.
     */
    public List<User> getFriends(String nickName) {
      List<User> users = storage.searchUsers(nickName);
      List<User> friends = new ArrayList<User>();
      for (User user: users){
          if (user.isFriend){
              friends.add(user);
          }
      }
      return friends;
    }

    public synchronized List<User> getAllUsers() {
        return storage.getAllUsers();
    }
}
