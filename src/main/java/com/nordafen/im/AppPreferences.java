/*
 * Reads and writes named app settings: counters, timestamps and on/off switches. Every call builds
 * a fresh PreferenceStore, either on the given context or on AppContext.get(). Nothing is cached
 * here, so each read sees the last value written under that key.
 */
package com.nordafen.im;

import android.content.Context;

public class AppPreferences {

	/**
	 * Reads the current count, which defaults to 0, and stores count + 1. The first call therefore
	 * stores 1.
	 */
	public static void incrementPortalTimes(Context context) {
		PreferenceStore p = new PreferenceStore(context);
		int times = getPortalTimes(context);
		p.putInt("portal_times", times + 1);
	}

	public static int getPortalTimes(Context context) {
		return new PreferenceStore(context).getInt("portal_times", 0);
	}

	/**
	 * Returns a constant true; the store result is not checked.
	 */
	public static boolean saveFirstStartupTime(Context context, long time) {
		new PreferenceStore(context).putLong("first_startup_time", time);
		return true;
	}

	public static long getFirstStartupTime(Context context) {
		return new PreferenceStore(context).getLong("first_startup_time", 0L);
	}

	public static void saveStartAppTime(Context context, long time) {
		new PreferenceStore(context).putLong("start_app_time",
						time);
	}

	/**
	 * Same read-and-add-one pattern as incrementPortalTimes, but on the application context; the
	 * result is always true.
	 */
	public static boolean incrementStartAppCount() {
		PreferenceStore p = new PreferenceStore(AppContext.get());
		int count = getStartAppCount();
		p.putInt("start_app_count", count + 1);
		return true;
	}

	public static int getStartAppCount() {
		return new PreferenceStore(AppContext.get())
				.getInt("start_app_count", 0);
	}

	/**
	 * An unset key reads as true, so this reports true until false is written.
	 */
	public static boolean hasInstalledShortcut(Context context) {
		PreferenceStore p = new PreferenceStore(context);
		return p.getBoolean("has_install_shortcut",
				true);
	}

	public static void setUserProtocolAgreed(Context context, boolean result) {
		new PreferenceStore(context).putBoolean("has_agree_user_protocol", result);
	}

	public static void saveCommonServiceStartTime(Context context, long time) {
		new PreferenceStore(context).putLong("common_service_start_time", time);
	}

	public static long getCommonServiceStartTime(Context context) {
		return new PreferenceStore(context).getLong(
				"common_service_start_time", 0L);
	}

	public static boolean isDebugOpen() {
		// An unset key reads as false, as do lambda_mode and is_push_binded below.
		return new PreferenceStore(AppContext.get()).getBoolean("open_debug", false);
	}

	public static void setDebugOpen(boolean switchOpen) {
		new PreferenceStore(AppContext.get())
				.putBoolean("open_debug", switchOpen);
	}

	public static boolean isLambdaMode() {
		return new PreferenceStore(AppContext.get()).getBoolean("lambda_mode", false);
	}

	public static void setLambdaMode(boolean switchOpen) {
		new PreferenceStore(AppContext.get())
				.putBoolean("lambda_mode", switchOpen);
	}

	public static boolean isPushBound() {
		return new PreferenceStore(AppContext.get()).getBoolean("is_push_binded", false);
	}

	public static boolean setPushBound(boolean isBinded) {
		// Passes on whatever PreferenceStore.putBoolean reports for the write.
		return new PreferenceStore(AppContext.get()).putBoolean("is_push_binded", isBinded);
	}
}
