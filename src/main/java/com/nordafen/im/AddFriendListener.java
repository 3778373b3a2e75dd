/*
 * Receives the add-friend result from GroupApi and hands it to an AddFriendResultTask run through
 * TaskRunner, which then updates the profile fragment.
 */
package com.nordafen.im;

class AddFriendListener implements GroupApi.ResultCallback<Boolean> {
    
    final FriendProfileFragment fragment;
    
    AddFriendListener(FriendProfileFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onResult(Boolean result) {
        AddFriendResultTask task = new AddFriendResultTask(this, result);
        TaskRunner.run(task);
    }
}
