/*
 * Binds the fetched user, which replaces fragment.user and overwrites the views filled from the
 * stored copy.
 */
package com.nordafen.im;

class UserLoadedTask extends TaskRunner.CallbackTask {
    final UserLoadListener parent;
    
    final User user;
    
    UserLoadedTask(UserLoadListener parent, User user) {
        this.parent = parent;
        this.user = user;
    }
    
    @Override
    public void callback(Exception exception) {
        parent.fragment.bindUser(user);
    }
}
