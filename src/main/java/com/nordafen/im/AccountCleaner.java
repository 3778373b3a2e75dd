package com.nordafen.im;

import android.content.Context;

/**
 * Clears what a signed-out account leaves behind. MainSyncTask runs it on every connectivity
 * change: while no credentials are stored (after a logout or a forced logout), the notification
 * records of the last account, its notified texts and per-session counters, are dropped, so the
 * next account starts without them.
 */
public final class AccountCleaner {
    private AccountCleaner() {
    }

    public static void clean(Context context) {
        // While credentials are stored nothing is dropped, so running this on every connectivity
        // change leaves a signed-in user's records alone.
        if (!UserCenter.getInstance().hasCredentials()) {
            AccountPreferences.clearNotifications();
        }
    }
}
