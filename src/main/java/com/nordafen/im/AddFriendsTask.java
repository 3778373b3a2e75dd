/*
 * Runnable that sends the add-friend request. The current user's id is read from UserCenter when
 * the task runs, not when it is built.
 */
package com.nordafen.im;

import java.util.List;

final class AddFriendsTask implements Runnable {
    final List friends;
    final CloudCallback callback;

    AddFriendsTask(List friends, CloudCallback callback) {
        this.friends = friends;
        this.callback = callback;
    }

    @Override
    public void run() {
        CloudApi.addFriends(UserCenter.getInstance().getUserId(), friends, callback);
    }
}
