package com.nordafen.im;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * Small static helpers used all over the app: string checks, cursor closing and screen metrics
 * (the screen size itself comes from DensityUtil).
 */
public class ScreenUtils2 {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * True when the string has at least one character that is not whitespace.
     */
    public static boolean isNotBlank(String s) {
        // trim() cuts only characters up to U+0020, so non-breaking spaces still count as content.
        return s != null && s.trim().length() > 0;
    }

    /**
     * Closes the cursor if there is one; a null cursor or a failing close is ignored.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        // A close() failure is dropped; callers get no exception from here.
        try {
            cursor.close();
        } catch (Exception e) {
            // nothing to do
        }
    }

    public static void close(Cursor cursor) {
        closeQuietly(cursor);
    }

    /**
     * Height of the system status bar in pixels, from the framework's status_bar_height dimen; 0
     * if the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }

    public static float getDensity(Context context) {
        // Pixels per dp: 3.0 on a 480 dpi screen, since 480 / 160 = 3.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Commit id of this build for the stats header; the build does not record one.
     */
    public static String getCommitId() {
        // A fixed value, so every build reports the same id.
        return "unknown";
    }

    /**
     * Called with R.id.class before a layout is inflated. The ids are compile-time constants here,
     * so there is no table to prepare.
     */
    public static void initIds(Class<?> rIdClass) {
    }
}
