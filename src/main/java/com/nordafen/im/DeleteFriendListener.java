/*
 * Receives the delete-friend result from GroupApi and hands it to a DeleteFriendResultTask run
 * through TaskRunner, which then updates the profile fragment.
 */
package com.nordafen.im;

class DeleteFriendListener implements GroupApi.ResultCallback<Boolean> {

    final FriendProfileFragment fragment;
    
    DeleteFriendListener(FriendProfileFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onResult(Boolean result) {
        DeleteFriendResultTask task = new DeleteFriendResultTask(this, result);
        TaskRunner.run(task);
    }
}
