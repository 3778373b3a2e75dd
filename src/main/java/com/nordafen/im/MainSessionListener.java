/*
 * Turns the fragment's session-loaded report into guide visibility on the main activity. The guide
 * is hidden when sessions exist and shown when none do.
 */
package com.nordafen.im;

import com.nordafen.im.main.MainActivity;

public class MainSessionListener implements MainFragment.OnSessionListener {
    final MainActivity activity;

    public MainSessionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionsLoaded(boolean isLoaded) {
        if (isLoaded) {
            MainActivity.callHideGuide(activity);
        } else {
            MainActivity.callShowGuide(activity);
        }
    }
}
