/*
 * Feeds friend entries into an indexed list. Title rows show the index letter, and content rows
 * show the friend's avatar and display name. Tapping a row goes to ProfileClickListener, which
 * records the tapped contact in selected. The fragment that owns this adapter reads getSelected on
 * resume to decide whether to reload the friend list.
 */
package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.yokeyword.indexablerv.IndexableAdapter;

public class FriendIndexAdapter extends IndexableAdapter<FriendItem> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Set by ProfileClickListener when a row is tapped. It stays null until the first tap and is
     * never cleared here.
     */
    IndexedContact selected;

    public FriendIndexAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Title rows and content rows use different layouts, so the holder made here must match
        // the cast in the matching bind method.
        View view = inflater.inflate(R.layout.add_frd_item_index_contact, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.main_fragment_search_friends_layout, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String index) {
        ((IndexViewHolder) holder).indexView.setText(index);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, FriendItem friend) {
        FriendViewHolder h = ((FriendViewHolder) holder);
        ImageLoadHelper.loadUserAvatar(context, friend.contact, h.icon);
        h.nameView.setText(friend.contact.getDisplayName());
        // A new listener is made on every bind so the click opens the friend now shown, since
        // recycled holders are rebound to other friends.
        h.container.setOnClickListener(new ProfileClickListener(this, friend));
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    class FriendViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        LinearLayout container;
        ImageView bottomLine;

        public FriendViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            bottomLine = (ImageView) itemView.findViewById(R.id.bottom_line);
        }
    }

    public User getSelected() {
        return selected;
    }
}
