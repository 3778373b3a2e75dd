/*
 * Background step of the profile load. execute stores GroupApi.getUser's result in fragment.user.
 * callback binds that user if one was found, then calls loadUser, which fetches remotely when none
 * was found or a refresh was requested.
 */
package com.nordafen.im;

class FriendProfileLoadTask extends TaskRunner.BackgroundTask {

    final FriendProfileFragment fragment;
    
    final boolean needRefresh;
    
    FriendProfileLoadTask(FriendProfileFragment fragment, boolean needRefresh) {
        this.fragment = fragment;
        this.needRefresh = needRefresh;
    }
    
    @Override
    public void execute() {
        fragment.user = GroupApi.getUser(fragment.userId);
        AppLog.debug("FriendProfileFragment", "user = " + fragment.user);
    }
    
    @Override
    public void callback(Exception e) {
        if (fragment.user != null) {
            fragment.bindUser(fragment.user);
        }
        fragment.loadUser(needRefresh);
    }
}
