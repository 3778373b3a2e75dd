/*
 * Turns a tap on a row of the about screen's expandable list into
 * AboutActivity.callHandleItemClick with that row's group position.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.ExpandableListView;

import com.nordafen.im.about.AboutActivity;

/**
 * Opens the page of the tapped about row.
 */
public class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final AboutActivity activity;

    public GroupClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        AboutActivity.callHandleItemClick(activity, groupPosition);
        // Returning true marks the tap as handled, so the list does not expand or collapse the
        // group itself.
        return true;
    }
}
