/*
 * Bottom panel that lists the camera themes from CameraTheme through a FilterListAdapter and lets
 * callers set the selection and the selection listener. The adapter is created once during
 * construction.
 */
package com.nordafen.im.snap.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.nordafen.im.CameraTheme;
import com.nordafen.im.FilterListAdapter;

public class ThemeView extends CommonBottomToolView {

    public ThemeView(Context context) {
        super(context);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupAdapter() {
        if (!initialized) {
            initialized = true;

            CameraTheme.ThemeType[] filters = CameraTheme.getThemes();
            adapter = new FilterListAdapter(filters);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setSelectFilter(CameraTheme.ThemeType filter) {
        // A theme that is not in the list falls back to index 0.
        int index = 0;
        for (int i = 0; i < ((FilterListAdapter)adapter).getFilters().length; ++i) {
            if (((FilterListAdapter)adapter).getFilters()[i] == filter) {
                index = i;
                break;
            }
        }
        ((FilterListAdapter)adapter).setSelectedIndex(index);
    }

    /**
     * The adapter already exists by now, because setupAdapter ran during construction.
     */
    public void setChangeListener(FilterListAdapter.OnSelectListener listener) {
        ((FilterListAdapter)adapter).setOnSelectListener(listener);
    }

}
