/*
 * Adapter for a grid of GroupMember items in the group chat details screen, reusing row views
 * through a holder stored in the tag. Two reserved ids, "add_someone" and "delete_someone", become
 * action tiles that show a fixed background image. All other ids show the member's loaded avatar
 * and display name. The adapter reads the caller's list directly, so it must be told when that
 * list changes.
 */
package com.nordafen.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GroupMembersAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<GroupMember> members;

    public GroupMembersAdapter(Context context, ArrayList<GroupMember> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when members are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMembersViewHolder holder;
        GroupMember member = members.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.group_chat_details_members_item_view, null);
            holder = new GroupMembersViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.user_nickname);
            convertView.setTag(holder);
        } else {
            holder = (GroupMembersViewHolder) convertView.getTag();
        }
        // Switching on a String throws NullPointerException if member.id is null, so each member
        // needs an id. The special ids match exactly, so any other value, including a differently
        // cased one, falls through to a normal member.
        switch (member.id) {
        case "add_someone":
            // Action tiles show no avatar image and no nickname, so both are cleared on a recycled view.
            Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
            holder.nickname.setText("");
            holder.avatar.setBackgroundResource(R.drawable.group_chat_details_add_others);
            break;
        case "delete_someone":
            // Same reset as the add tile, so that a recycled member row drops its pending avatar
            // load, its image and its name before the remove icon is set.
            Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
            holder.nickname.setText("");
            holder.avatar.setBackgroundResource(R.drawable.group_chat_details_remove_others);
            break;
        default:
            // Normal members get their avatar through ImageLoadHelper and the name from
            // getDisplayName. The background set by a previous action tile is not touched here.
            ImageLoadHelper.loadUserAvatar(context, member, holder.avatar);
            holder.nickname.setText(member.getDisplayName());
            break;
        }
        return convertView;
    }

    /**
     * Holder kept in each row's tag, with the avatar and nickname views looked up once at
     * inflation.
     */
    public final class GroupMembersViewHolder {
        public ImageView avatar;
        public TextView nickname;
    }

}
