package com.nordafen.im;

import java.util.List;

/**
 * After a successful add, makes the users friends locally (each gets a normal session), then
 * passes the result on.
 */
final class FriendsAddedCallback implements GroupApi.ResultCallback<Boolean> {
    final List<User> users;
    final GroupApi.ResultCallback callback;

    FriendsAddedCallback(List<User> users, GroupApi.ResultCallback callback) {
        this.users = users;
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean success) {
        // success must not be null, since it is unboxed here.
        if (success) {
            for (User user : users) {
                UserManager.getInstance().addFriend(user);
            }
        }
        // The caller is told after the local update, and also on failure; callback must not be
        // null.
        callback.onResult(success);
    }
}
