/*
 * Shows the stored groups in an IndexableLayout. After the view is created, initView sets up the
 * layout with an empty GroupIndexAdapter. loadContacts then hands the fragment to
 * LoadContactsTask2 through TaskRunner. That task fills contacts, pushes the wrapped groups into
 * adapter, and adds countSection to indexableLayout. Because of this, the four package-visible
 * fields are state shared with the task, and the task must run only after initView.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**
 * Lists the stored groups in an indexable layout, with an extra section that shows the group count.
 */
public class SearchContactsFragment extends BaseFragment {
    IndexableLayout indexableLayout;
    GroupIndexAdapter adapter;
    /**
     * Null until the task's execute runs; CountSection reads its size, so a CountSection must not
     * build its holder before loading.
     */
    List<Group> contacts;
    CountSection countSection;

    // Single-row section that shows how many groups were loaded
    class CountSection extends IndexableHeaderAdapter {
        public CountSection(String indexTitle, String title, List  items) {
            super(indexTitle, title, items);
        }

        /**
         * Returns a constant view type of 1 so this section's row is told apart from the group
         * rows.
         */
        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.main_search_group_list_count, parent, false);
            CountViewHolder holder = new CountViewHolder(view);
            // The count is fixed when the holder is made, for example 3 loaded groups show "3
            // Group(s)"; it is not refreshed later.
            holder.countText.setText(contacts.size() + " Group(s)");
            return holder;
        }

        /**
         * Left empty because the only text is set when the holder is created.
         */
        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {

        }

        class CountViewHolder extends RecyclerView.ViewHolder {
            TextView countText;
            public CountViewHolder(View itemView) {
                super(itemView);
                countText = itemView.findViewById(R.id.main_search_groupcount);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_search_group_list_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Must follow initView, since the task's callback uses adapter and indexableLayout.
        loadContacts();
    }

    private void initView(View view) {
        indexableLayout = view.findViewById(R.id.indexableLayout);
        indexableLayout.setOverlayStyle_Center();
        // The side index bar is hidden, so groups are listed without a letter strip.
        indexableLayout.setIndexBarVisibility(false);
        indexableLayout.setCompareMode(0);
        // The hosting activity must be a BaseActivity, or this cast throws.
        adapter = new GroupIndexAdapter((BaseActivity) getActivity());
        indexableLayout.setAdapter(adapter);
    }

    private void loadContacts() {
        TaskRunner.run(new LoadContactsTask2(this));
    }

    /**
     * Each wrapper holds the same Group object, not a copy, so IndexableContact.setFieldIndexBy
     * writes straight into these groups.
     */
    List<IndexableContact> toContactItems(List<Group> groups) {
        List<IndexableContact> items = new ArrayList<>();
        for(Group group : groups){
            items.add(new IndexableContact(group));
        }

        return items;
    }
}
