/*
 * Group click handler that returns true for every click. This marks each click as handled, so
 * tapping a group header never expands or collapses it.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.ExpandableListView;

import com.nordafen.im.media.base.BaseContentView;

public class ContentGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final BaseContentView contentView;


    public ContentGroupClickListener(BaseContentView contentView) {
        this.contentView = contentView;
    }
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        return true;
    }
}
