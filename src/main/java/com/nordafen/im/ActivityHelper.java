package com.nordafen.im;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Starting activities: the app market page of a package (Google Play preferred), and any intent
 * with a toast when nothing can handle it.
 */
public class ActivityHelper {
    private static final String GOOGLE_PLAY = "com.android.vending";

    /**
     * Opens the market page of the package with the install referrer built from the utm source
     * and medium.
     */
    public static void launchAppMarket(Context context, String pkgName, String utmSource, String utmMedium,
                                       boolean forceGooglePlay) {
        String referrer = "utm_source=" + utmSource + "&utm_medium=" + utmMedium;
        openByPackage(context, pkgName, referrer, forceGooglePlay);
    }

    /**
     * Takes no URL; it is the same as launchAppMarket.
     */
    public static void openByUrl(Context context, String pkgName, String utmSource, String utmMedium,
                                 boolean forceGooglePlay) {
        launchAppMarket(context, pkgName, utmSource, utmMedium, forceGooglePlay);
    }

    /**
     * Opens market://details for the package with the referrer (a value, or a whole
     * "referrer=..." pair as a market link has it); forceGooglePlay sends it to Google Play when
     * that is installed. Without any market app the Play web page opens.
     */
    public static void openByPackage(Context context, String pkgName, String referrer, boolean forceGooglePlay) {
        String query = "id=" + pkgName;
        // A null or empty referrer leaves just the id. A plain value is encoded whole, so
        // "utm_source=a&utm_medium=b" becomes referrer=utm_source%3Da%26utm_medium%3Db.
        if (!TextUtils.isEmpty(referrer)) {
            // WebMarketActivity hands on a market link's own "referrer=..." pair, already encoded.
            query += "&" + (referrer.startsWith("referrer=") ? referrer : "referrer=" + Uri.encode(referrer));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        // Without Google Play installed, or unforced, any app that handles market links may take
        // it.
        if (forceGooglePlay && PackageUtil.isInstalled(context, GOOGLE_PLAY)) {
            intent.setPackage(GOOGLE_PLAY);
        }
        // A non-activity context can only start an activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same query moves to the web page; if nothing opens that either, the toast shows.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?" + query));
            startActivity(context, intent, R.string.common_operate_skip);
        }
    }

    /**
     * Starts the activity; shows the string errorRes as a toast when no activity handles it.
     */
    public static void startActivity(Context context, Intent intent, int errorRes) {
        // A non-activity context can only start an activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, errorRes, Toast.LENGTH_SHORT).show();
        }
    }
}
