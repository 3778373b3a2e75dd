/*
 * Holds process-wide app settings in static fields that HeaderEntity reads. init fills token, app
 * id, channel and version from DeviceInfo and the PackageManager, builds the set of launcher
 * activities and restores the promotion channel from PreferenceStore. isLauncherActivity depends
 * on that set, so it answers false until init has run. savePromotionChannel updates the field and
 * persists it under the same key init reads back. No method here synchronizes.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppConfig {
	public static String appToken;		//app_token
	public static String appId;			//根据系统的包名自动得到
	public static String appDeviceId;
	public static int versionCode;		//根据系统的包名自动得到
	public static String versionName;	//根据系统的包名自动得到
	public static String channel;
	
	public static String promotionChannel; //推广渠道
	
	/**
	 * Null until init succeeds; lookups then compare exact activity class names.
	 */
	private static Set<String> launcherActivities;
	
	/**
	 * 设置应用的相关信息。
	 * @param appToken app_token
	 * @param appId app_id
	 * @param versionCode 版本VersionCode
	 * @param versionName 版本VersionName
	 * @param channel 渠道
	 */
	public static void setAppInfo(String appToken, String appId, int versionCode, String versionName, String channel) {
		AppConfig.appToken = appToken;
		AppConfig.appId = appId;
		AppConfig.versionCode = versionCode;
		AppConfig.versionName = versionName;
		AppConfig.channel = channel;
	}
	
	//not thread safe
	public static void init(Context context, String appToken) {
		ArgChecker.checkNotNull(context);
		// Every exception is swallowed: a failure before setAppInfo leaves all fields unchanged,
		// and one after it leaves app info set but launcherActivities and promotionChannel
		// untouched.
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				// An empty or null token argument falls back to the one DeviceInfo reads from the
				// context.
				if (TextUtils.isEmpty(appToken)) {
					appToken = DeviceInfo.getAppToken(context);
				}
				final String appId = DeviceInfo.getAppId(context);
				final String channel = DeviceInfo.getChannel(context);
				final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				// Without PackageInfo, versionCode stays 0 and versionName null.
				int versionCode = 0;
				String versionName = null;
				if (pi != null) {
					versionCode = pi.versionCode;
					versionName = pi.versionName;
				}
				setAppInfo(appToken, appId, versionCode, versionName, channel);
				// appId, not context.getPackageName(), is passed as the package to query.
				launcherActivities = new HashSet<>(queryLauncherActivities(pm, appId));
				promotionChannel = new PreferenceStore(context).getString("promotion_channel");
			}
		} catch (final Exception e) {
		}
	}
	
	//not thread safe
	public static void savePromotionChannel(Context context, String promotionChannel) {
		AppConfig.promotionChannel = promotionChannel;
		// Written under the same "promotion_channel" key that init reads.
		new PreferenceStore(context).putString("promotion_channel", AppConfig.promotionChannel);
	}
	
	//must call after init(Context, String)
	public static boolean isLauncherActivity(String activityName) {
		if (launcherActivities == null || launcherActivities.isEmpty()) {
			return false;
		}
		return launcherActivities.contains(activityName);
	}
	
	private static List<String> queryLauncherActivities(PackageManager pm, String packageName) {
		List<String> launcherActivities = new ArrayList<>();
		
		// A null launch intent yields an empty list; otherwise each activity resolving the intent
		// contributes its class name.
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
				launcherActivities.add(info.activityInfo.name);
			}
		}
		return launcherActivities;
	}
}
