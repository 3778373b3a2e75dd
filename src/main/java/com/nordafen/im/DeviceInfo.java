package com.nordafen.im;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

/**
 * App and device facts: the app token and channel from the manifest meta-data ("APP_TOKEN",
 * "CHANNEL"), the app id (package name), and a snapshot of version, model, region, language and OS.
 */
public class DeviceInfo {
    public String appVersion;
    public String model;
    public String region;
    public String language;
    public String osType;
    public String osVersion;

    public static DeviceInfo get(Context context) {
        DeviceInfo info = new DeviceInfo();
        try {
            // This is the manifest's versionName; it is null if the package cannot be found.
            info.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            info.appVersion = null;
        }
        info.model = Build.MODEL;
        // Region and language are read from the default locale at call time, so a later locale
        // change needs a new snapshot.
        info.region = Locale.getDefault().getCountry();
        info.language = Locale.getDefault().getLanguage();
        info.osType = "Android";
        info.osVersion = Build.VERSION.RELEASE;
        return info;
    }

    public static String getAppToken(Context context) {
        return getMetaData(context, "APP_TOKEN");
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "CHANNEL");
    }

    /**
     * A string meta-data value of the application; null when it is not there.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            // metaData is null when the manifest declares no meta-data at all.
            Object value = metaData == null ? null : metaData.get(key);
            // toString is used because a meta-data value that looks numeric is stored as a number,
            // not as a String.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
