/*
 * Bottom panel that lists the filter types from FilterFactory and passes selection, random choice
 * and a change listener on to its FilterAdapter. The adapter is built once during construction,
 * and a listener can be set at any time afterwards.
 */
package com.nordafen.im.snap.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.nordafen.im.FilterAdapter;
import com.nordafen.im.FilterFactory;

public class FilterView extends CommonBottomToolView {
    private FilterAdapter.OnFilterSelectedListener listener;

    public FilterView(Context context) {
        super(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupAdapter() {
        // Called from the base constructor, so listener is still null here;
        // setFilterChangeListener passes the real one to the adapter later.
        if (!initialized) {
            initialized = true;

            FilterFactory.FilterType[] filters = FilterFactory.getFilters();
            adapter = new FilterAdapter(filters);
            ((FilterAdapter)adapter).setOnFilterSelectedListener(listener);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setSelectFilter(FilterFactory.FilterType filter) {
        // A filter that is not in the list selects index 0; for example, a filter at position 3
        // selects 3.
        int index = 0;
        for (int i = 0; i < ((FilterAdapter)adapter).getFilters().length; ++i) {
            if (((FilterAdapter)adapter).getFilters()[i] == filter) {
                index = i;
                break;
            }
        }
        ((FilterAdapter)adapter).setSelectedIndex(index);
    }

    public void setFilterChangeListener(FilterAdapter.OnFilterSelectedListener listener) {
        this.listener = listener;
        // Also stored in the field for the case where the adapter does not exist yet.
        if (adapter != null) {
            ((FilterAdapter)adapter).setOnFilterSelectedListener(listener);
        }
    }

    public void setRondomFilter() {
        ((FilterAdapter)adapter).selectRandomFilter();
        // Scrolls so the randomly chosen item is visible.
        recyclerView.scrollToPosition(((FilterAdapter)adapter).getSelectedIndex());
    }

}
