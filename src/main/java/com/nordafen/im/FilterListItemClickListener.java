/*
 * Click handler for one FilterListAdapter row. It moves the selection to its captured position by
 * writing the adapter's fields directly, refreshes the old and new rows, and calls
 * onSelectListener if one is set. Clicking the row that is already selected does nothing.
 */
package com.nordafen.im;

import android.view.View;

class FilterListItemClickListener implements View.OnClickListener {
    final FilterListAdapter adapter;
    final int position;

    FilterListItemClickListener(FilterListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedIndex != position) {
            int oldSelectedIndex = adapter.selectedIndex;
            adapter.selectedIndex = position;
            adapter.notifyItemChanged(oldSelectedIndex);
            adapter.notifyItemChanged(adapter.selectedIndex);
            if (adapter.onSelectListener != null) {
                adapter.onSelectListener.onSelect(adapter.filters[position]);
            }
        }
    }
}
