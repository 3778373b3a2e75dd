package com.nordafen.im;

public class AccountPreferences2 {
	public static boolean isWifiDownloadOnly() {
		return new PreferenceStore(AppContext.get()).getBoolean("wifi_download_only", false);
	}

	/**
	 * The account mode is stored in the audio/video network type preference, so both always hold
	 * the same value.
	 */
	public static void setAccountMode(int mode) {
		AccountPreferences.setAudioPlayingVideoNetworkType(mode);
	}

	public static int getAccountMode() {
		return AccountPreferences.getAudioPlayingVideoNetworkType();
	}

	/**
	 * The key spelling "last_accout_login_mode" must stay the same or saved values are lost.
	 */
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

	/**
	 * Returns an empty string when no user name has been saved.
	 */
	public static String getLastUserName() {
		return new PreferenceStore(AppContext.get()).getString("last_account_user_name", "");
	}

	public static String getAccountKey() {
		return AccountPreferences.getUserId();
	}
}
