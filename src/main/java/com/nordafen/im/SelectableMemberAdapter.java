/*
 * List adapter for checkable group members. Each row shows a nickname, an avatar and a check box
 * whose drawable follows the item's state. items holds the per-row state and selected holds the
 * checked members. Both click listeners update them, and getSelectedMembers hands the live list to
 * GroupDeleteMembersFragment.
 */
package com.nordafen.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SelectableMemberAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private so the click listeners can index into it by position.
     */
    List<SelectableMember> items;
    /**
     * In the order members were checked. A member is added only from state 0, so it appears once
     * while state and list stay in step.
     */
    List<GroupMember> selected = new ArrayList<>();
    /**
     * The raw List must contain SelectableMember items, or the reads in getView fail with a
     * ClassCastException.
     */
    public SelectableMemberAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which is why ids are not reported as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none is recycled; its views are cached in the tag to
        // avoid repeated lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.delete_group_member_fragment_layout, null);
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.create_group_chat_layout);
            holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameText = convertView.findViewById(R.id.user_name);
            holder.headerLayout = convertView.findViewById(R.id.header);
            holder.headerText = convertView.findViewById(R.id.header_text);
            holder.checkBox = convertView.findViewById(R.id.select_state);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Fresh listeners are attached on every bind so they capture this position; a recycled row
        // would otherwise act on the position it had before.
        holder.checkBox.setOnClickListener(new CheckClickListener(this, position, holder));
        holder.clickLayout.setOnClickListener(new ItemClickListener(this, position, holder));
        // state: 1 selected, 0 not selected, other values cannot be changed
        if (items.get(position).state == 1) {
            holder.checkBox.setButtonDrawable(R.drawable.create_group_chat_selected_view_bg);
        } else if (items.get(position).state == 0) {
            holder.checkBox.setButtonDrawable(R.drawable.create_group_chat_select_defalut_view_bg);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.create_group_selected_bg);
        }
        SelectableMember selectableItem = items.get(position);
        holder.nameText.setText(selectableItem.member.nickname);
        ImageLoadHelper.loadUserAvatar(context, selectableItem.member, holder.avatar);
        return convertView;
    }
    public List<GroupMember> getSelectedMembers() {
        // Returns the field itself, so later checks also change the list the caller holds.
        return selected;
    }
    class ViewHolder {
        LinearLayout clickLayout;
        ImageView avatar;
        TextView nameText;
        LinearLayout headerLayout;
        TextView headerText;
        CheckBox checkBox;

        private ViewHolder() {}
    }
}
