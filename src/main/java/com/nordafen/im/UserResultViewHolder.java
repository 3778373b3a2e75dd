/*
 * Search result row for a user. bind shows the nickname with the keyword highlighted, loads the
 * avatar and makes the avatar open the profile through UserClickListener. Tapping the row opens a
 * chat with that user.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordafen.im.chat.ChatActivity;

public class UserResultViewHolder extends SearchResultViewHolder {
    User user  ;
    private static final String  TAG = UserResultViewHolder.class.getSimpleName()  ;
    private ImageView avatar ;
    private TextView  nameView;

    public UserResultViewHolder(Context context, String keyword, View itemView) {
        super(context, keyword, itemView);

        avatar = (ImageView) itemView.findViewById(R.id.user_avatar) ;
        nameView = (TextView) itemView.findViewById(R.id.user_name);
    }

    @Override
    public void bind(Object item) {
        // The previous user is cleared first, so after a non-User item, row taps do nothing.
        user = null;
        if (item != null  && item instanceof User ){
            user = (User)item;
            LogUtil.i(TAG,"result user  = "+ user);
            nameView.setText(user.nickname);
            ImageLoadHelper.loadUserAvatar(context,user ,avatar);
            TextHighlighter.highlight(nameView ,this.keyword);
            //设置头像点击事件--跳转到好友详情页面
            avatar.setOnClickListener(new UserClickListener(this)  );
        }
    }

    @Override
    public void onClick(View v) {
        if (this.user != null && !TextUtils.isEmpty(this.user.id)){
            // The session is built locally, but only its id and isGroup are put into the intent.
            ChatSession session = new ChatSession();
            session.id = user.id;
            session.isStranger = true;
            Intent intent  = new Intent(AppContext.getContext() , ChatActivity.class);
            intent.putExtra("session_id" ,session.id );
            intent.putExtra("session_isgroup" ,session.isGroup);
            v.getContext().startActivity(intent);
        }
    }
}
