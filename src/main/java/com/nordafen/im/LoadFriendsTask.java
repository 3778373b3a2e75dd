/*
 * Loads the friend list into the fragment's friends field in execute. In callback it wraps the
 * friends as FriendItem entries for the index adapter, and it hides the index bar when the list is
 * empty.
 */
package com.nordafen.im;

class LoadFriendsTask extends TaskRunner.BackgroundTask {

    final SearchFragment2 fragment;

    LoadFriendsTask(SearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.friends = ContactUtils.loadFriends();
    }

    @Override
    public void callback(Exception e) {
        fragment.friendAdapter.setDatas(fragment.toFriendItems(fragment.friends));
        if (fragment.friends.size() <= 0) {
            fragment.indexableLayout.setIndexBarVisibility(false);
        }
    }
}
