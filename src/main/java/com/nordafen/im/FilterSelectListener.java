/*
 * Applies a chosen filter to the record preview together with the theme already selected, stores
 * the filter on the fragment, and logs a click event with the filter's display name.
 */
package com.nordafen.im;

import com.nordafen.im.snap.record.RecordFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FilterSelectListener implements FilterAdapter.OnFilterSelectedListener {
    final RecordFragment fragment;

    public FilterSelectListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterSelected(FilterFactory.FilterType type) {
        // The preview gets the new filter before the fragment stores it, so the theme is read from
        // the fragment while the filter comes from the argument.
        RecordFragment.getPreviewView(fragment).setThemeFilter(type, RecordFragment.getThemeType(fragment));
        RecordFragment.setFilterType(fragment, type);
        HashMap<String, String> extras = new LinkedHashMap<>();
        // Reads the filter back from the fragment after storing it; the insertion-ordered map
        // holds this one entry.
        extras.put("filter", fragment.getResources().getString(FilterFactory.getFilterNameRes(RecordFragment.getFilterType(fragment))));
        UIAnalyticsGroup.collectOnclick(fragment.getActivity(), "UF_RecordSelectFilter", extras);
    }
}
