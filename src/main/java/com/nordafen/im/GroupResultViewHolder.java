/*
 * Search result row for a group. bind shows the group name with its member count, picks the first
 * member nickname that contains the keyword as the hit text, loads the avatar and highlights the
 * keyword. Tapping the icon opens the group details through GroupIconClickListener, while tapping
 * the row opens the group chat.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordafen.im.chat.ChatActivity;

public class GroupResultViewHolder extends SearchResultViewHolder {
    /**
     * Set by bind and read by onClick and by GroupIconClickListener, which reaches it through
     * package access.
     */
    Group group;
    ImageView icon;
    TextView  name, hit;

    public GroupResultViewHolder(Context context, String keyword, View itemView) {
        super(context,keyword, itemView);
        icon = (ImageView) itemView.findViewById(R.id.group_icon);
        name = (TextView) itemView.findViewById(R.id.group_name);
        hit = (TextView) itemView.findViewById(R.id.group_hit);
    }

    @Override
    public void bind(Object item) {
        StringBuilder sb = new StringBuilder();
      // Items that are not a Group leave the views and the previously bound group unchanged.
      if (item != null  && item instanceof Group){
            group = (Group)item;
            // For example, a group displayed as "Team" with 4 members shows "Team (4)".
            name.setText(group.getDisplayName()+" ("+group.getMembers().size()+")");
          // The match ignores case and stops at the first hit, so at most one nickname is shown.
          // With no match, the hit view gets an empty string.
          for(GroupMember member: group.getMembers()){
              if (!TextUtils.isEmpty(member.nickname)){
                  if (member.nickname.toLowerCase().contains(keyword.toLowerCase())){
                      sb.append( member.nickname);
                      break;
                  }


              }
          }
          hit.setText(sb.toString() );
            ImageLoadHelper.loadGroupAvatar(context, (Group)item, icon);
            TextHighlighter.highlight(hit, keyword);

            //设置头像点击事件--跳转到群组详情页面
            icon.setOnClickListener(new GroupIconClickListener(this)  );
        }
    }

    @Override
    public void onClick(View v) {
        // Only a bound group with a non-empty id opens ChatActivity, with the group id as session
        // id and isGroup set to true.
        if (this.group!= null && !TextUtils.isEmpty(this.group.id)){
            ChatSession session = new ChatSession();
            session.id = group.id;
            session.isGroup = true;
            Intent intent  = new Intent(AppContext.getContext() , ChatActivity.class);
            intent.putExtra("session_id" ,session.id );
            intent.putExtra("session_isgroup" ,session.isGroup);
            v.getContext().startActivity(intent);
        }
    }
}
