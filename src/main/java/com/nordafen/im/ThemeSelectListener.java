/*
 * Applies a chosen theme to the record preview alongside the current filter, stores it on the
 * fragment, and logs a click event with the theme's display name from CameraTheme.getNameRes.
 */
package com.nordafen.im;

import com.nordafen.im.snap.record.RecordFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ThemeSelectListener implements FilterListAdapter.OnSelectListener {
    final RecordFragment fragment;

    public ThemeSelectListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CameraTheme.ThemeType themeType) {
        RecordFragment.getPreviewView(fragment).setThemeFilter(RecordFragment.getFilterType(fragment), themeType);
        RecordFragment.setThemeType(fragment, themeType);
        HashMap<String, String> extras = new LinkedHashMap<>();
        // Read back from the fragment after setThemeType; the insertion-ordered map holds this one
        // entry.
        extras.put("theme", fragment.getResources().getString(CameraTheme.getNameRes(RecordFragment.getThemeType(fragment))));
        UIAnalyticsGroup.collectOnclick(fragment.getActivity(), "UF_RecordSelectTheme", extras);
    }
}
