/*
 * Updates the session cache from a fetched user before forwarding it. Friends have their group
 * session removed, and other users get a session added if absent.
 */
package com.nordafen.im;

final class AvatarStoreCallback implements GroupApi.ResultCallback<User> {
    final GroupApi.ResultCallback callback;

    AvatarStoreCallback(GroupApi.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(User result) {
        // A null result is dropped without calling the wrapped callback.
        if (result != null) {
            if (result.isFriend) {
                SessionCache.getInstance().removeGroupSession(result);
            } else {
                SessionCache.getInstance().addSessionIfAbsent(result);
            }

            if (callback != null)
                callback.onResult(result);
        }
    }
}
