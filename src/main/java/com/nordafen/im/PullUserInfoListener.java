/*
 * Handles the result of the cloud sync started by pullUserInfo. Success posts PullUserInfoTask to
 * reload and show the profile, and each outcome records its own analytics label.
 */
package com.nordafen.im;

class PullUserInfoListener implements UserCenter.SyncListener {
    final ProfileEditFragment fragment;

    PullUserInfoListener(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        TaskRunner.post(new PullUserInfoTask(this));
        UIAnalyticsProfile.collectCogSyncPullUserinfos(fragment.getActivity(), "pull_userinfos_success");
    }

    @Override
    public void onFailure() {
        UIAnalyticsProfile.collectCogSyncPullUserinfos(fragment.getActivity(), "pull_userinfos_failed");
    }
}
