/*
 * Carries the fragment, row holder and contact of a single add-friend request and, when GroupApi
 * reports the result, hands it to TaskRunner as an AddFriendResultTask2.
 */
package com.nordafen.im;

class AddFriendCallback2 implements GroupApi.ResultCallback<Boolean> {

    final AddFriendContactsFragment fragment;
    final AddFriendContactsFragment.ContactsSectionAdapter.ContactViewHolder holder;
    final ContactItem user;
    AddFriendCallback2(AddFriendContactsFragment fragment, AddFriendContactsFragment.ContactsSectionAdapter.ContactViewHolder holder, ContactItem user) {
        this.fragment = fragment;
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onResult(Boolean result) {
        TaskRunner.execute(new AddFriendResultTask2(this, result));
    }
}
