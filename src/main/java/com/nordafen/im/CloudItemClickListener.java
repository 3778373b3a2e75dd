/*
 * Opens a screen when a cloud search row's info area is tapped: a one-to-one chat keyed by the
 * user id if they are already a friend, otherwise their profile.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.friends.profile.FriendProfileActivity;

class CloudItemClickListener implements View.OnClickListener{
    final User user;
    final CloudSearchAdapter adapter;
    CloudItemClickListener(CloudSearchAdapter adapter, User user){
        this.adapter=adapter;
        this.user=user;
    }
    @Override
    public void onClick(View v) {

        //判断是否是已经搜索到的朋友，点击进入到聊天页面
        if (user.isFriend) {
            Intent i = new Intent(AppContext.getContext(), ChatActivity.class);
            i.putExtra("session_id", user.id);
            i.putExtra("session_isgroup", false);
            adapter.context.startActivity(i);
        } else {
            //点击进入到好友资料
            Intent intent = new Intent(adapter.context, FriendProfileActivity.class);
            intent.putExtra("user_id", user.id);
            intent.putExtra("need_refresh", false);
            TaskRunner.post(new OpenProfileRunnable(this,intent));
        }
    }
}
