package com.nordafen.im;

/**
 * Passes the add-friend result to AddFriendCallback through TaskRunner.
 */
class DeleteFriendCallback implements GroupApi.ResultCallback<Boolean> {

    final ConfirmDeleteDialog outer;

    DeleteFriendCallback(ConfirmDeleteDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(Boolean result) {
        TaskRunner.run(new AddFriendCallback(this, result));
    }
}
