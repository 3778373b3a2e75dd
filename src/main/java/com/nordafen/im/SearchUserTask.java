/*
 * Runnable that runs a user search for the query as the current user, whose id is read when the
 * task runs.
 */
package com.nordafen.im;

final class SearchUserTask implements Runnable {

    final String query;
    final CloudCallback callback;

    SearchUserTask(String query, CloudCallback callback) {
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void run() {
        CloudApi.searchUser(UserCenter.getInstance().getUserId(), query, callback);
    }
}
