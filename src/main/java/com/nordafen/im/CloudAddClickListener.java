/*
 * Handles a tap on a cloud search row's add button by replacing the button with a progress spinner
 * and asking the adapter to send the friend request for that row's user.
 */
package com.nordafen.im;

import android.view.View;

class CloudAddClickListener implements View.OnClickListener{
    final User user;
    final CloudSearchAdapter.CloudViewHolder holder;
    final CloudSearchAdapter adapter;
    CloudAddClickListener(CloudSearchAdapter adapter, CloudSearchAdapter.CloudViewHolder holder,User user){
        this.adapter=adapter;
        this.holder=holder;
        this.user=user;
    }
    @Override
    public void onClick(View v) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.addButton.setVisibility(View.GONE);
        adapter.addFriend(user,holder);
    }
}
