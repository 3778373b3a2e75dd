/*
 * Group-click handler for the inner ExpandableListView of a PinnedExpandableListView. It records
 * the clicked group, sets the group-click flag and lets the pinned list handle the click.
 * Returning true marks the click as consumed, so ExpandableListView does not run its own expand or
 * collapse.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.ExpandableListView;

import com.nordafen.im.widget.PinnedExpandableListView;

public class PinnedGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final PinnedExpandableListView        pinnedListView;
    public PinnedGroupClickListener(PinnedExpandableListView pinnedexpandablelistview) {
        super();
        pinnedListView = pinnedexpandablelistview;
        
    }

    @Override
     public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    	// The position and flag are set before handleGroupClick, which may read them.
    	PinnedExpandableListView.setClickedGroupPosition(this.pinnedListView, groupPosition);
    	PinnedExpandableListView.setGroupClickFlag(this.pinnedListView, true);
    	PinnedExpandableListView.handleGroupClick(this.pinnedListView, groupPosition);
          return true;
    	
}
}
