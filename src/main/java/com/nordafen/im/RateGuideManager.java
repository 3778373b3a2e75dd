package com.nordafen.im;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Puts the rate guide over whatever is on screen (the market app) as a full-screen overlay
 * window, and takes it off again. Adding needs the overlay permission; without it attach fails.
 */
public class RateGuideManager {
    private final WindowManager windowManager;

    public RateGuideManager(Context appCtx) {
        windowManager = (WindowManager) appCtx.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Returns whether the view was added.
     */
    public boolean attach(View view) {
        // Android 8.0 and later allow apps only TYPE_APPLICATION_OVERLAY for overlays; TYPE_PHONE
        // serves older releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input such as Back stays with the app below; TRANSLUCENT keeps
        // clear pixels see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        try {
            // Throws without the overlay permission; the failure is logged and returned as false.
            windowManager.addView(view, params);
            return true;
        } catch (RuntimeException e) {
            AppLog.e("RateGuideManager", "attach failed: " + e);
            return false;
        }
    }

    /**
     * Returns whether the view was removed.
     */
    public boolean detach(View view) {
        try {
            // Throws for a view this manager does not hold, such as one whose attach failed.
            windowManager.removeView(view);
            return true;
        } catch (RuntimeException e) {
            AppLog.e("RateGuideManager", "detach failed: " + e);
            return false;
        }
    }
}
