/*
 * Forwards a GroupApi.addFriend result for a cloud search row to CloudAddFriendResultCallback
 * through TaskRunner.post, keeping the adapter and row holder it needs.
 */
package com.nordafen.im;

class CloudAddFriendCallback implements GroupApi.ResultCallback<Boolean>{
    final CloudSearchAdapter.CloudViewHolder holder;
    final CloudSearchAdapter adapter;
    CloudAddFriendCallback(CloudSearchAdapter adapter, CloudSearchAdapter.CloudViewHolder holder){
        this.adapter=adapter;
        this.holder=holder;
    }
    @Override
    public void onResult(Boolean aVoid) {
        TaskRunner.post(new CloudAddFriendResultCallback(this,aVoid));
    }
}
