/*
 * Receives the outcome of a GroupApi.addFriend request started from the contact search list and
 * passes it, together with the contact and row holder it keeps, to AddFriendResultCallback through
 * TaskRunner.post.
 */
package com.nordafen.im;

class AddFriendCallback3 implements GroupApi.ResultCallback<Boolean> {
    final ContactItem contact;
    final ContactSearchAdapter2.ContactViewHolder holder;
    final ContactSearchAdapter2 adapter;
    AddFriendCallback3(ContactSearchAdapter2 adapter, ContactItem contact, ContactSearchAdapter2.ContactViewHolder holder){
        this.adapter=adapter;
        this.contact=contact;
        this.holder=holder;
    }
    @Override
    public void onResult(Boolean aVoid) {

        TaskRunner.post(new AddFriendResultCallback(this,aVoid));
    }
}
