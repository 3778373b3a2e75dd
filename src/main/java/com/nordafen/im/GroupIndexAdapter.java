/*
 * Lists group contacts in the index library's layout and reuses the friend row layouts. Title rows
 * are created with their letter label hidden, and content rows show the group avatar and display
 * name. Tapping a row runs a GroupChatClickListener, which reads this adapter's activity to launch
 * the chat.
 */
package com.nordafen.im;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.yokeyword.indexablerv.IndexableAdapter;

public class GroupIndexAdapter extends IndexableAdapter<IndexableContact> {

    /**
     * Package-visible so GroupChatClickListener can start the chat from it. It is also the context
     * used to inflate rows and load avatars.
     */
    BaseActivity activity;
    private LayoutInflater inflater;

    public GroupIndexAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.add_frd_item_index_contact, parent, false);
        TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
        // The index text is hidden when the holder is made, so the letter set later in
        // onBindTitleViewHolder does not show and groups appear without letter headers.
        tvIndex.setVisibility(View.GONE);
        return new GroupIndexViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.main_fragment_search_friends_layout, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String index) {
        ((GroupIndexViewHolder) holder).indexView.setText(index);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, IndexableContact entity) {
        GroupViewHolder h = ((GroupViewHolder) holder);
        ImageLoadHelper.loadGroupAvatar(activity, entity.contact, h.icon);
        h.nameView.setText(entity.contact.getDisplayName());
        // A fresh listener on every bind ties the click to the group now shown in a recycled row.
        h.container.setOnClickListener(new GroupChatClickListener(this, entity));
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        LinearLayout container;
        ImageView bottomLine;

        public GroupViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            bottomLine = (ImageView) itemView.findViewById(R.id.bottom_line);
        }
    }

    class GroupIndexViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;

        public GroupIndexViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }
}
