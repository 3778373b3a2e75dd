/*
 * RecyclerView adapter that shows one card per SearchResultGroup. Each card has the group's title
 * and a preview of at most three results. Each preview row comes from
 * SearchResultViewHolderFactory, chosen by the result's runtime class and given the group's
 * keyword. A "more" button appears only when there are over three results. Its clicks are passed
 * to the OnMoreClickListener together with the group bound to that card.
 */
package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultGroupAdapter extends RecyclerView.Adapter {
    private static final String tag = SearchResultGroupAdapter.class.getSimpleName();
    private List<SearchResultGroup> groups;
    private Context context;
    private OnMoreClickListener listener;

    public interface OnMoreClickListener{
        void onMoreClick(SearchResultGroup group);
    }

    public SearchResultGroupAdapter(Context context, List<SearchResultGroup> groups) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.groups = groups == null ? new ArrayList<SearchResultGroup>() : groups;
    }

    /**
     * The view type i is ignored; every item uses the same card layout.
     */
    public GroupViewHolder createGroupHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.search_base_result_item_group, null);
        GroupViewHolder holder = new GroupViewHolder(view);
        return holder;
    }

    public void bindGroupHolder(GroupViewHolder holder, int position) {
        SearchResultGroup group = groups.get(position);
        holder.bind(group);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever returns GroupViewHolder instances.
        bindGroupHolder((GroupViewHolder)holder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGroupHolder(viewGroup,i);
    }

    /**
     * One card; it keeps the bound group so the "more" click can report which category was tapped.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView moreButton;
        LinearLayout itemsPanel;
        SearchResultGroup group;

        public GroupViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.result_title);
            itemsPanel = itemView.findViewById(R.id.result_items_pannel);
            moreButton = itemView.findViewById(R.id.more_result_btn);

            moreButton.setOnClickListener(this);
        }

        void bind(SearchResultGroup group) {
            // A null group leaves the card exactly as it was.
            if(group != null) {
                this.group = group;
                titleView.setText(this.group.title);
                // The button shows only for more than three results: for example, 3 results hide
                // it, 4 show it, and a null list hides it.
                if(this.group.resultList == null || this.group.resultList.size() <= 3) {
                    moreButton.setVisibility(View.GONE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                }
                // Cleared first because the holder may be recycled and still hold preview rows
                // from another group.
                itemsPanel.removeAllViews();
                if(this.group.resultList != null) {
                    // show at most the first three results of the group
                    int count = this.group.resultList.size() < 3 ? this.group.resultList.size() : 3;
                    for(int i = 0; i < count; i++) {
                        // The factory receives the group's keyword and the item's runtime class;
                        // it returns null when it has no row for that class.
                        SearchResultViewHolder h = SearchResultViewHolderFactory.create(context,this.group.keyword,this.group.resultList.get(i).getClass());
                        if(h!= null) {
                            // Each preview row spans the panel's width and is as tall as the
                            // common_65 dimension, converted to pixels.
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    context.getResources().getDimensionPixelOffset(R.dimen.common_65));
                            // Appending keeps panel order equal to list order; skipped results
                            // simply leave no view in the panel.
                            itemsPanel.addView(h.itemView, layoutParams);
                            h.bind(this.group.resultList.get(i));
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.more_result_btn:{
                   // group is null until the first bind with a non-null group, so clicks before
                   // that are ignored.
                   if(listener != null && group != null) {
                       listener.onMoreClick(this.group);
                   }
                   break;
                }
            }
        }
    }

    /**
     * The listener is read when the click happens, so it can be set or changed after cards are
     * bound.
     */
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }
}
