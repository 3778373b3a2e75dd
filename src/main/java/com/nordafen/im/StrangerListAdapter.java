/*
 * RecyclerView adapter that shows stranger sessions as small tiles, three per screen-width row.
 * onCreateViewHolder and onBindViewHolder delegate to the session-holder methods. Binding tags
 * each item with its session and attaches one shared click listener that opens the chat, and
 * bindSession fills in the content. Every item uses view type 0.
 */
package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class StrangerListAdapter extends SessionAdapter {
    /**
     * One listener serves all items and finds its session through the view's tag.
     */
    private View.OnClickListener itemClickListener = new StrangerItemClickListener(this);

    public StrangerListAdapter(List<ChatSession> sessions) {
        super(sessions);
    }

    @Override
    public SessionViewHolder createSessionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_seesion_item_small, parent, false);
        // three items per row, height by the golden ratio
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils2.getScreenWidth(parent.getContext()) / 3, (int) ((ScreenUtils2.getScreenWidth(parent.getContext()) / 3)/0.618));
        view.setLayoutParams(lp);
        SessionViewHolder holder = new SessionViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(SessionViewHolder holder, int position) {
        // Returns without binding for a position past the end of the list or a null session.
        if (position >= sessions.size()) {
            return;
        }
        ChatSession obj = sessions.get(position);
        if (obj == null) {
            return;
        }
        Context ctx = holder.thumbView.getContext();

        holder.itemView.setTag(obj);
        holder.itemView.setOnClickListener(itemClickListener);
        // getItemViewType always returns 0, so the first logged value is always 0.
        AppLog.info("UI.StrangerAdapter", "postion:" + getItemViewType(position) + ",pos:" + position + ",unreadsize:" + obj.unreadMsg);
        bindSession(ctx, obj, holder, false);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSessionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        bindViewHolder((SessionViewHolder) viewholder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
