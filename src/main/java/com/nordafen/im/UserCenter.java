/*
 * Central holder for the signed-in user's identity, profile and settings, reached through one
 * instance that is created on first use. The user id and identity id are cached in memory and
 * backed by AccountPreferences. The profile and settings live in the Cognito "user_info" dataset,
 * which is read and written through getDataset. syncLocalDataset writes values and pushes them,
 * and syncWithCloud pulls; both keep the caller's listener in a shared field that the push and
 * pull callbacks later call. logout and the clear and reset methods tear down or rebuild the local
 * message stores.
 */
package com.nordafen.im;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DefaultSyncCallback;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * User information manager.
 */
public final class UserCenter {

    private static UserCenter instance;

    /**
     * Creates the instance on the first call, checking again under the class lock.
     */
    public static UserCenter getInstance() {
        if (instance == null) {
            synchronized (UserCenter.class) {
                if (instance == null) {
                    instance = new UserCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Memory copy of the stored user id; while it is empty, getUserId reads AccountPreferences
     * again.
     */
    private String userId;

    private String userKey;

    /**
     * Cache used by getUserInfo and saveUserInfo; logout drops it, so the next read reloads from
     * the dataset.
     */
    private User cachedUserInfo;

    private CountryCodeItem profile;

    private UserCenter() {
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /**
     * Set when a new user id is saved and cleared on logout; PullSyncCallback clears it when a
     * pull succeeds.
     */
    boolean syncing;

    /**
     * Checks only the stored user id and identity id, both tested with ScreenUtils2.isEmpty; the
     * in-memory fields are not consulted.
     */
    public boolean hasCredentials() {
        String appUserId = AccountPreferences.getUserId();
        String userKey = AccountPreferences.getIdentityId();
        return !(ScreenUtils2.isEmpty(appUserId) || ScreenUtils2.isEmpty(userKey));
    }

    public boolean hasTokenProvider() {
        CredentialsHolder credentialsHolder = CredentialsHolder.getInstance();
        return credentialsHolder.getTokenProvider() != null;
    }

    public boolean isTokenExpired() {
        CognitoManager cognitoManager = CognitoManager.getInstance();
        CognitoSyncClient syncClient = cognitoManager.getSyncClient();
        boolean isAuthError = syncClient.isTokenExpired();
        AppLog.info("UserCenter", "isTokenExpired==" + isAuthError);
        return isAuthError;
    }

    public static interface ResultCallback<T> {
        public void onResult(boolean result, T resultObj);
    }

    /**
     * Without a token provider the callback gets false at once. Otherwise a success cancels the
     * timer, and a timer that fires first reports false.
     */
    public void refreshToken(final ResultCallback listener) {
        final CredentialsHolder credentialsHolder = CredentialsHolder.getInstance();
        TokenProvider tbaTokenProvider = credentialsHolder.getTokenProvider();
        AppLog.info("UserCenter", "refresh token provider==" + tbaTokenProvider);
        if (tbaTokenProvider == null) {
            if (listener != null) {
                listener.onResult(false, null);
            }
            return;
        }

        CognitoManager cognitoManager = CognitoManager.getInstance();
        final CognitoSyncClient syncClient = cognitoManager.getSyncClient();
        // Reports a failure if the refresh has not finished within 10 seconds.
        TimerTask timerTask = new RefreshTimeoutTask(this, listener);
        Timer timer = new Timer();
        timer.schedule(timerTask, 10000);
        CognitoSyncClient.RefreshListener refreshListener = new RefreshTokenListener(this, timer, syncClient, listener);
        AppLog.debug("UserCenter", "cog sync start refresh token.");
        // Registered before the refresh task starts, so a refresh that finishes quickly still
        // reaches the listener.
        syncClient.addRefreshListener(refreshListener);
        TaskRunner.run(new RefreshTokenTask(this, syncClient, tbaTokenProvider));
    }

    public static interface LogoutListener {
        public void onLogout();
    }

    /**
     * Drops the cached user, records whether the logout was forced, clears stored upload settings,
     * removes the push token, signs out of the sign-in provider and the identity, deletes the avatar
     * file and closes local stores, in that order.
     */
    public void logout(boolean fastLogout, LogoutListener listener) {
        this.setSyncing(false);
        cachedUserInfo = null;
        AccountPreferences.setForceLogout(fastLogout);
        AccountPreferences.clearS3Config();
        PushHelper.removePushToken(listener);
        CredentialsHolder.getInstance().signOut();
        deleteAvatarFile();
        clearLocalCaches();
    }

    /**
     * Deletes every row of users, groups, usergroup, sessions and messages in that order; an
     * SQLiteException is logged and skips the remaining tables, leaving earlier deletions in
     * place.
     */
    public void clearLocalData() {
        String clearstate = "Btn_Delete";
        try {
            SQLiteDatabase db = MessageDatabase.getInstance(AppContext.getContext()).getReadableDatabase();
            int deleted = db.delete("users", null, null);
            AppLog.info(clearstate, "delete = " + deleted);
            deleted = db.delete("groups", null, null);
            AppLog.info(clearstate, "delete = " + deleted);
            deleted = db.delete("usergroup", null, null);
            AppLog.info(clearstate, "delete = " + deleted);
            deleted = db.delete("sessions", null, null);
            AppLog.info(clearstate, "delete = " + deleted);
            deleted = db.delete("messages", null, null);
            AppLog.info(clearstate, "delete = " + deleted);
        } catch (SQLiteException e) {
            AppLog.info(clearstate, "delete =" + "SQLiteException: " + e.getMessage());
        }
    }

    /**
     * Closes and reopens the message database, then drops the message, group and user caches and
     * reloads the sessions, so later reads come from the database that was just opened.
     */
    public void resetLocalStores() {
        MessageDatabase.closeInstance();
        MessageDatabase.getInstance(AppContext.getContext());
        MessageCache.release();
        GroupManager.releaseInstance();
        UserManager.release();
        SessionCache.getInstance().reload();
    }

    /**
     * Unlike resetLocalStores, this leaves the database closed and tells the session cache that
     * everything was deleted instead of reloading it.
     */
    public void clearLocalCaches() {
        MessageDatabase.closeInstance();
        SessionCache.getInstance().notifyDeleteAll();
        MessageCache.release();
        GroupManager.releaseInstance();
        UserManager.release();
    }

    /**
     * After the user's cloud data was wiped (product settings): the local copy goes too, and the
     * stores are reloaded on the emptied database.
     */
    public void onCloudCleared() {
        clearLocalData();
        resetLocalStores();
    }

    /**
     * Per-user database file name; for example the id "u42" gives "u42.message.db".
     */
    public String getMessageDbName() {
        return getUserId() + ".message.db";
    }

    /**
     * The first save keeps the passed object itself as the cache; later saves merge it into the
     * cache and take its id. In both cases the user store receives the passed user, not the merged
     * cache.
     */
    public void saveUserInfo(User user) {
      if (cachedUserInfo == null)
      {
        this.cachedUserInfo = user;
        UserManager.getInstance().upsertUser(user);
      }
      else
      {
          cachedUserInfo.merge(user);
          cachedUserInfo.id = user.id;
          UserManager.getInstance().upsertUser(user);
      }
    }

    /**
     * Reloads when nothing is cached or the nickname is empty; when the dataset copy is incomplete,
     * the user store's row, when it has one, fills its gaps.
     */
    public User getUserInfo() {
        if ((cachedUserInfo == null) || (TextUtils.isEmpty(cachedUserInfo.nickname))) {
            cachedUserInfo = loadLocalUserInfo();
            // loadLocalUserInfo always returns a new User, so the cache is never null after this
            // branch.
            if (cachedUserInfo.isProfileIncomplete() && UserManager.getInstance().getCurrentUser() != null) {
                cachedUserInfo.merge(UserManager.getInstance().getCurrentUser());
            }
        }
        return cachedUserInfo;
    }

    public String getUserId() {
        // A non-empty cached id is returned without reading preferences; otherwise the stored
        // value is cached, and null comes back as an empty string.
        if (!TextUtils.isEmpty(userId))
            return userId;
        userId = AccountPreferences.getUserId();
        return !TextUtils.isEmpty(userId) ? userId : "";
    }

    /**
     * A user id that differs from the stored one is a sign-in: the local stores move to that
     * user's message database (the one opened before the sign-in is named after no user), and
     * the main screen's first sync fetches the user's friends and groups.
     */
    public void setUserId(String userId) {
        // Compared before the field and preferences change, because afterwards getUserId would
        // return the new id: with "a" stored, a new "b" counts as a sign-in, while a new "a" or an
        // empty id does not.
        boolean signedIn = !TextUtils.isEmpty(userId) && !userId.equals(getUserId());
        this.userId = userId;
        AccountPreferences.setUserId(this.userId);
        if (signedIn) {
            setSyncing(true);
            resetLocalStores();
        }
    }

    public String getUserKey() {
        if (!TextUtils.isEmpty(userKey)) {
            return userKey;
        }
        userKey = AccountPreferences.getIdentityId();
        return !TextUtils.isEmpty(userKey) ? userKey : "";
    }

    public void setUserKeyValue(String userKey) {
        this.userKey = userKey;
        AccountPreferences.setIdentityId(this.userKey);
    }

    public void setRejectStrangeMsg(String rejectStrangeMsg) {
        Dataset localData = getDataset();
        localData.put("is_reject_strange_msg", rejectStrangeMsg);
    }

    /**
     * Only the exact value "yes" means reject; a missing or empty entry means messages from
     * strangers are accepted.
     */
    public boolean isRejectStrangeMsg() {
        boolean reTemp = false;
        Dataset localData = getDataset();
        String rejectStrangeMsgTemp = localData.get("is_reject_strange_msg");
        if (!TextUtils.isEmpty(rejectStrangeMsgTemp)) {
            reTemp = "yes".equals(rejectStrangeMsgTemp);
        }
        return reTemp;
    }

    public void setReceivePush(String receivePushValue) {
        // An empty value is stored as "yes", which matches the default in isReceivePush.
        if (TextUtils.isEmpty(receivePushValue))
            receivePushValue = "yes";
        Dataset localData = getDataset();
        localData.put("is_receive_push", receivePushValue);
    }

    public boolean isReceivePush() {
        Dataset localData = getDataset();
        String isReceivePushTemp = localData.get("is_receive_push");
        // A missing or empty value means push is on; any stored value other than "yes" turns it
        // off.
        if (TextUtils.isEmpty(isReceivePushTemp)) {
            return true;
        }
        return "yes".equals(isReceivePushTemp);
    }

    public CountryCodeItem getProfile() {
        // Rebuilt only while there is no profile or its code is empty. The code becomes "+" plus
        // the nation code, so "44" gives "+44"; after one build the code is never empty, and the
        // profile is kept until setProfile replaces it.
        if ((profile == null) || (TextUtils.isEmpty(profile.code)))
        {
          if (this.profile == null)
        	  this.profile = new CountryCodeItem();
          User user = getUserInfo();
          profile.phoneNumber = user.phoneNumber;
          profile.code = ("+" + user.nationCode);
        }
          return profile;
    }

    public void setProfile(CountryCodeItem profile) {
        this.profile = profile;
    }

    /**
     * Reads every record of the user_info dataset and maps it to a new User; keys missing from the
     * dataset leave their fields null.
     */
    public User loadLocalUserInfo() {
        Dataset localData = getDataset();
        Map allRecords = localData.getAll();
        User localUserInfo = buildUserInfo(allRecords);
        AppLog.info("UserCenter", "getLocalUserInfos==" + localUserInfo);
        return localUserInfo;
    }

    /**
     * Writes only non-empty fields, so passing an empty value never clears a stored one; region is
     * stored under the key "area". The changes stay in the local dataset until a sync pushes them.
     */
    public void writeUserInfo(User user)
    {
      Dataset localData = getDataset();
      if (!TextUtils.isEmpty(user.username)) {
        localData.put("username", user.username);
      }
      if (!TextUtils.isEmpty(user.avatarOrigin))
        localData.put("avatar_origin", user.avatarOrigin);
      if (!TextUtils.isEmpty(user.avatarThumb))
        localData.put("avatar_thumb", user.avatarThumb);
      if (!TextUtils.isEmpty(user.nickname))
        localData.put("nickname", user.nickname);
      if (!TextUtils.isEmpty(user.nationCode)) {
        localData.put("nation_code", user.nationCode);
      }
      if (!TextUtils.isEmpty(user.phoneNumber)) {
        localData.put("phone_number", user.phoneNumber);
      }
      if (!TextUtils.isEmpty(user.region)) {
        localData.put("area", user.region);
      }
      if (!TextUtils.isEmpty(user.gender)) {
        localData.put("gender", user.gender);
      }
      if (!TextUtils.isEmpty(user.introduction))
        localData.put("introduction", user.introduction);
    
    }    

    public static interface SyncListener {
        public void onSuccess();

        public void onFailure();
    }

    /**
     * One pull callback per instance, so its merge count persists across syncWithCloud calls.
     */
    private DefaultSyncCallback pullCallback = new PullSyncCallback(this);

    /**
     * Overwritten by each sync call and read by the callback tasks, so a newer call's listener
     * also receives the result of an older sync.
     */
    SyncListener listener;

    /**
     * Stores the listener, then hands the map to a background task that writes it into the dataset
     * and starts the push.
     */
    public void syncLocalDataset(Map<String, String> maps, SyncListener listener) {
        this.listener = listener;
        TaskRunner.execute(new LocalDatasetPushTask(this, maps));
    }

    /**
     * Package-visible so LocalDatasetPushTask can start the push with it; the single instance
     * keeps pushExcepCount across pushes.
     */
    Dataset.SyncCallback pushCallback = new PushSyncCallback(this);

    public void syncWithCloud(SyncListener listener) {
        this.listener = listener;
        Dataset localDataset = getDataset();
        // Waits for connectivity before syncing; the pull callback clears syncing on success and
        // then calls the listener.
        localDataset.synchronizeOnConnectivity(pullCallback);
    }

    /**
     * Asks CognitoManager for its sync manager and opens the "user_info" dataset on every call
     * instead of keeping it.
     */
    public Dataset getDataset() {
        CognitoManager cognitoManager = CognitoManager.getInstance();
        CognitoSyncManager syncManager = cognitoManager.getSyncManager();
        return syncManager.openOrCreateDataset("user_info");
    }

    /**
     * The stored path is cleared whether or not it was set and whether or not a file existed.
     */
    private void deleteAvatarFile() {
        String filePath = AccountPreferences.getAvatarPath();
        AppLog.info("UserCenter", "delete avatar file:" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            AccountPreferences.setAvatarPath("");
        } else {
            File avatarFile = new File(filePath);
            if (avatarFile.exists()) {
                avatarFile.delete();
            }
            AccountPreferences.setAvatarPath("");
        }
    }

    /**
     * Reverses the key mapping of writeUserInfo, reading "area" into region; the id comes from
     * getUserId, not from the dataset.
     */
    private User buildUserInfo(Map<String, String> records) {
        User user = new User();
        user.id = getUserId();
        user.username = records.get("username");
        user.nickname = records.get("nickname");
        user.phoneNumber = records.get("phone_number");
        user.avatarOrigin = records.get("avatar_origin");
        user.avatarThumb = records.get("avatar_thumb");
        user.region = records.get("area");
        user.gender = records.get("gender");
        user.introduction = records.get("introduction");
        user.nationCode = records.get("nation_code");
        return user;
    }
}
