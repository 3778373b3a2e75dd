/*
 * Click handler for one FilterAdapter row. It repeats setSelectedIndex's steps by writing the
 * adapter's package-private fields directly, and skips the range check because its position came
 * from binding.
 */
package com.nordafen.im;

import android.view.View;

class FilterItemClickListener implements View.OnClickListener {
    final FilterAdapter adapter;
    final int position;

    FilterItemClickListener(FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clicking the row that is already selected does nothing.
        if (adapter.selectedIndex != position) {
            int oldSelectedIndex = adapter.selectedIndex;
            adapter.selectedIndex = position;
            adapter.notifyItemChanged(oldSelectedIndex);
            adapter.notifyItemChanged(adapter.selectedIndex);
            if (adapter.listener != null) {
                adapter.listener.onFilterSelected(adapter.filters[position]);
            }
        }
    }
}
