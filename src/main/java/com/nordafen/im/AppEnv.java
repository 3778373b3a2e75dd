/*
 * Holds app-wide environment values: a fixed app name and host, a version check against the
 * installed package, and a data directory on external storage named after the app. isLegacyVersion
 * depends on setContext having run first.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

public class AppEnv {
    private static Context context = null;

    public AppEnv() {
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static String getAppName() {
        return "Seeya";
    }

    public static String getHost() {
        return "www.vendor.example";
    }

    /**
     * True only when a context is set and the installed package's versionCode is exactly 1; with
     * no context, or when the package name cannot be resolved, the result is false.
     */
    public static boolean isLegacyVersion() {
        if (context != null) {
            String s = context.getPackageName();
            PackageManager packagemanager = context.getPackageManager();
            try {
                PackageInfo packageinfo = packagemanager.getPackageInfo(s, 0);
                if (packageinfo.versionCode == 1)
                    return true;
            } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
            }
        }
        return false;
    }

    public static AdResult getDataDir() {
        // For example, an external storage root of /sdcard gives "/sdcard/<app name>/", with the
        // trailing slash kept.
        return AdResult.of((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/").append(getAppName()).append("/").toString());
    }
}
