/*
 * Reloads the user from local storage after a cloud sync, then saves that user through UserCenter
 * and shows it on the edit screen.
 */
package com.nordafen.im;

class PullUserInfoTask extends TaskRunner.BackgroundTask {
    final PullUserInfoListener listener;
    User userInfo;

    PullUserInfoTask(PullUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        userInfo = UserCenter.getInstance().loadLocalUserInfo();
    }

    @Override
    public void callback(Exception exception) {
        UserCenter.getInstance().saveUserInfo(userInfo);
        listener.fragment.showUserInfo(userInfo);
    }
}
