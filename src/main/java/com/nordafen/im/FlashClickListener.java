/*
 * Handles the flash screen's action. It marks the activity signed in, then starts the main screen
 * with a sync if the user has credentials, or refreshes the flash view if not.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.main.MainActivity;
import com.nordafen.im.main.flash.FlashView;

public class FlashClickListener implements FlashView.FlashViewCallback {
    final MainActivity activity;

    public FlashClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFlashAction(View view) {
        MainActivity.setSignedIn(activity, true);
        if (UserCenter.getInstance().hasCredentials()) {
            MainActivity.callStartMainAndSync(activity);
        } else {
            MainActivity.callRefreshFlashView(activity);
        }
    }
}
