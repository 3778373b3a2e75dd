/*
 * Receives a fetched user. Null results are dropped, so the fragment keeps whatever the stored
 * copy bound; otherwise binding runs through UserLoadedTask.
 */
package com.nordafen.im;

class UserLoadListener implements GroupApi.ResultCallback<User> {
    final FriendProfileFragment fragment;
    
    UserLoadListener(FriendProfileFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onResult(User userInfo) {
        if (userInfo != null) {
            UserLoadedTask task = new UserLoadedTask(this, userInfo);
            TaskRunner.run(task);
        }
    }
}
