/*
 * Stores account and notification settings in PreferenceStore, opening a fresh store over the
 * application context on every call, so this class holds no state itself. The S3 configuration is
 * kept as JSON with a computed default, and notification bookkeeping keeps comma-joined strings of
 * message hashes and session keys plus one counter per session key, all of which
 * clearNotifications removes.
 */
package com.nordafen.im;

import android.text.TextUtils;

import java.util.Arrays;

public class AccountPreferences {
    public static void setUserId(String id) {
        new PreferenceStore(AppContext.getContext()).putString("account_user_id", id);
    }

    public static String getUserId() {
        return new PreferenceStore(AppContext.getContext()).getString("account_user_id");
    }

    public static void setIdentityId(String id) {
        new PreferenceStore(AppContext.getContext()).putString("account_identity_id", id);
    }

    public static String getIdentityId() {
        return new PreferenceStore(AppContext.getContext()).getString("account_identity_id");
    }

    public static boolean isForceLogout() {
        return new PreferenceStore(AppContext.getContext()).getBoolean("is_force_loginout", false);
    }

    public static boolean setForceLogout(boolean force) {
        return new PreferenceStore(AppContext.getContext()).putBoolean("is_force_loginout", force);
    }

    public static void setAvatarPath(String avatarPath) {
        new PreferenceStore(AppContext.getContext()).putString("avatar_path", avatarPath);
    }

    public static String getAvatarPath() {
        return new PreferenceStore(AppContext.getContext()).getString("avatar_path");
    }

    public static long getForceLogoutTime() {
        return new PreferenceStore(AppContext.getContext()).getLong("force_loginout_time", 0L);
    }

    public static void setForceLogoutTime(long time) {
        new PreferenceStore(AppContext.getContext()).putLong("force_loginout_time", time);
    }

    public static void setAudioPlayingVideoNetworkType(int networkType) {
        new PreferenceStore(AppContext.getContext()).putInt("audio_palying_video_network_type",
                networkType);
    }

    public static int getAudioPlayingVideoNetworkType() {
        // Unset defaults to 2; setAccountMode and getAccountMode share this same key.
        return new PreferenceStore(AppContext.getContext()).getInt("audio_palying_video_network_type",
                2);
    }

    public static void clearS3Config() {
        new PreferenceStore(AppContext.getContext()).remove("s3_config");
    }

    public static void setS3Config(S3ConfigInfo config) {
        Preconditions.checkNotNull(config);
        new PreferenceStore(AppContext.getContext()).putString("s3_config", JsonUtils.toJson(config));
    }

    public static S3ConfigInfo getS3Config() {
        // When JsonUtils.fromJson yields null, a default config is built from the default region
        // and the user's nation code; that default is returned but not saved.
        String res = new PreferenceStore(AppContext.getContext()).getString("s3_config");
        S3ConfigInfo config = JsonUtils.fromJson(res, S3ConfigInfo.class);
        if (config == null) {
            config = new S3ConfigInfo();
            config.regionName = DefaultRegion.region.getName();
            User userInfo = UserCenter.getInstance().getUserInfo();
            String countryCode = userInfo.nationCode;
            // The country code 86 (with or without a leading "+") selects cn-north-1 and its own
            // credential values.
            if (!TextUtils.isEmpty(countryCode) && "86".equals(countryCode.replaceFirst("^\\++", ""))) {
            	config.regionName = "cn-north-1";
                config.cnAccessKey = Base64Util.decodeBase64("QUtJQU9ZTVY1WFJBNEdXNkZPSUE=");
                config.cnSecretKey = Base64Util
                        .decodeBase64("TVdRa21jRWs3dWEwY2U0RVNNSEJoMWhWeFNjM3VObkYvWWlaTmdycQ==");
            }
            // For example, region cn-north-1 gives bucket example-files.cn-north-1.
            config.bucket = AccountPreferences.BUCKET_PREFIX + "." + config.regionName;
            config.lastRefreshTimeStamp = 0;
        }
        return config;
    }

    private static final String BUCKET_PREFIX = "example-files";
    private static final String NOTIFICATION_STRINGS = "notification_strings";

    public static boolean isRemindReceiveMsg() {
        return new PreferenceStore(AppContext.getContext()).getBoolean("is_remind_receive_msg",
                true);
    }

    /**
     * Returns true when this text was already recorded and false the first time, recording it
     * then; a null argument fails the precondition.
     */
    public static boolean checkAndRecordNotification(String notify) {
        boolean result = false;
        Preconditions.checkNotNull(notify);
        // Only the string's hashCode is recorded, prefixed with a comma; a notification hashing to
        // 42 is stored as ",42", and the check is a substring test on the joined string.
        String notification = "," + notify.hashCode();
        PreferenceStore store = new PreferenceStore(AppContext.getContext());
        String notifications = store.getString(NOTIFICATION_STRINGS, "");
        if (notifications.contains(notification)) {
            result = true;
        } else {
            result = false;
            store.putString(NOTIFICATION_STRINGS, notifications + notification);
        }
        return result;
    }

    private static final String NOTIFICATION_SESSIONS_KEY = "notification_sessions_counter";

    /**
     * Null or empty input returns 0 and stores nothing. Otherwise the key joins the
     * comma-separated session list once, and its counter, stored under the session string itself
     * as key, is incremented and returned: two calls with "abc" on an empty store leave the list
     * ",abc" and return 1 then 2.
     */
    public static int incrementSessionCounter(String sessions) {
        int amount = 0;
        if (!TextUtils.isEmpty(sessions)) {
            PreferenceStore store = new PreferenceStore(AppContext.getContext());
            StringBuilder builder = new StringBuilder(
                    store.getString(NOTIFICATION_SESSIONS_KEY, ""));
            // Splitting compares whole entries, so "ab" is not taken as already present when only
            // "abc" is listed.
            if (!Arrays.asList(builder.toString().split(",")).contains(sessions)) {
                builder.append("," + sessions);
            }
            store.putString(NOTIFICATION_SESSIONS_KEY, builder.toString());
            amount = store.getInt(sessions, 0) + 1;
            store.putInt(sessions, amount);
        }
        return amount;
    }

    public static String[] getNotificationSessions() {
        PreferenceStore store = new PreferenceStore(AppContext.getContext());
        String sessions = store.getString(NOTIFICATION_SESSIONS_KEY, "");
        // The stored list starts with a comma, so the first element is empty: ",a,b" yields ["",
        // "a", "b"], and an empty store yields [""].
        return sessions.split(",");
    }

    public static void clearNotifications() {
        PreferenceStore store = new PreferenceStore(AppContext.getContext());
        // The list is read before its key is removed because it names the per-session counter keys
        // to delete next.
        StringBuilder builder = new StringBuilder(store.getString(NOTIFICATION_SESSIONS_KEY, ""));
        store.remove(NOTIFICATION_SESSIONS_KEY);
        String[] sessions = builder.toString().split(",");
        for (String session : sessions) {
            if (!TextUtils.isEmpty(session)) {
                store.remove(session);
            }
        }
        // Also forgets recorded notification hashes, so checkAndRecordNotification will report
        // every text as new again.
        store.remove(NOTIFICATION_STRINGS);
    }

	public static boolean isWifiDownloadOnly() {
		return new PreferenceStore(AppContext.get()).getBoolean("wifi_download_only", false);
	}

	public static void setAccountMode(int mode) {
		// Account mode is stored under the audio-playing network type key; both pairs of methods
		// read and write the same value.
		AccountPreferences.setAudioPlayingVideoNetworkType(mode);
	}

	public static int getAccountMode() {
		return AccountPreferences.getAudioPlayingVideoNetworkType();
	}

	public static void saveLoginMode(int mode) {
		new PreferenceStore(AppContext.get())
				.putInt("last_accout_login_mode", mode);
	}

	public static int getLastLoginMode() {
		return new PreferenceStore(AppContext.get()).getInt(
				"last_accout_login_mode",
				0);
	}

	public static void saveLastUserName(String name) {
		new PreferenceStore(AppContext.get())
				.putString("last_account_user_name", name);
	}

	public static String getLastUserName() {
		return new PreferenceStore(AppContext.get()).getString("last_account_user_name", "");
	}

	public static String getAccountKey() {
		return AccountPreferences.getUserId();
	}
}
