/*
 * Loads the profile for the edit screen, first from local storage and, if that copy is incomplete,
 * from UserCenter.getUserInfo.
 */
package com.nordafen.im;

class LoadProfileTask extends TaskRunner.BackgroundTask {
    final ProfileEditFragment fragment;
    User userInfo;

    LoadProfileTask(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        userInfo = UserCenter.getInstance().loadLocalUserInfo();
        if (userInfo.isProfileIncomplete()) {
            userInfo = UserCenter.getInstance().getUserInfo();
        }
    }

    @Override
    public void callback(Exception exception) {
        fragment.showUserInfo(userInfo);
        // If the profile is still incomplete after display, it is pulled from the cloud, with an
        // expired token refreshed first through LoadProfileRefreshListener.
        if (userInfo.isProfileIncomplete()) {
            if (!UserCenter.getInstance().isTokenExpired()) {
                fragment.pullUserInfo();
            } else {
                UserCenter.getInstance().refreshToken(new LoadProfileRefreshListener(this));
            }
        }
    }
}
