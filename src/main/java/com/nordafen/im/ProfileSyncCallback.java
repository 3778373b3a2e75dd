/*
 * Handles the result of a user-info pull on the registration profile screen. Both outcomes are
 * recorded in analytics. On success, the activity closes only if the locally stored user already
 * has a nickname; otherwise it stays open so one can be entered.
 */
package com.nordafen.im;

import android.text.TextUtils;

import com.nordafen.im.me.account.register.RegisterProfileActivity;

public class ProfileSyncCallback implements UserCenter.SyncListener {

    final RegisterProfileActivity activity;
    public ProfileSyncCallback(RegisterProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        UIAnalyticsProfile.collectCogSyncPullUserinfos(activity.getApplicationContext(), "pull_userinfos_success");
        if (!TextUtils.isEmpty(UserCenter.getInstance().loadLocalUserInfo().nickname)) {
            activity.finish();
        }
    }

    @Override
    public void onFailure() {
        UIAnalyticsProfile.collectCogSyncPullUserinfos(activity.getApplicationContext(), "pull_userinfos_failed");
    }
}
