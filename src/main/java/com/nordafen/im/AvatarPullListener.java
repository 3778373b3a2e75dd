/*
 * Handles the result of a cloud pull of user info. On success it schedules an AvatarRefreshTask
 * that reconciles and redisplays the profile, and both outcomes record an analytics event.
 */
package com.nordafen.im;

class AvatarPullListener implements UserCenter.SyncListener
{
    final MyProfileFragment fragment;
    /**
     * The user given by the caller; AvatarRefreshTask reads its phone number after the pull.
     */
    final User info;

    AvatarPullListener(final MyProfileFragment fragment, final User info)
    {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onSuccess() {
        TaskRunner.execute(new AvatarRefreshTask(this, "UI.RefrashAvatarFromCloud"));

        UIAnalyticsProfile.collectCogSyncPullUserinfos(fragment.getActivity(), "pull_userinfos_success");
    }

    @Override
    public void onFailure() {
        UIAnalyticsProfile.collectCogSyncPullUserinfos(fragment.getActivity(), "pull_userinfos_failed");
    }
}
