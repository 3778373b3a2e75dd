package com.nordafen.im;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring. The Activity and colour-resource forms also lay the content out under the
 * status bar, for the screens that pad their title bars by the status bar height themselves.
 */
public class StatusBarUtils {

    /**
     * Sets the status bar to the given ARGB colour (Android 5.0 and later; ignored before).
     */
    public static void setStatusBarColor(Window window, int color) {
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            // The colour shows only while the window draws the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Lays the content out under the status bar and colours the bar with the colour resource.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // LAYOUT_FULLSCREEN puts content under the status bar; LAYOUT_STABLE keeps the insets
            // fixed as bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // ContextCompat resolves the resource to ARGB on every API level.
            setStatusBarColor(window, ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void setColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    /**
     * Sets the status bar of the activity's window to the ARGB colour (0 is transparent).
     */
    public static void setStatusBar(Activity activity, int color) {
        // Leaves the layout flags alone, unlike the resource form.
        setStatusBarColor(activity.getWindow(), color);
    }

    public static void setStatusBarStyle(Activity activity, int color) {
        setStatusBar(activity, color);
    }

    public static void applyStatusBar(Activity activity, int color) {
        setStatusBar(activity, color);
    }
}
