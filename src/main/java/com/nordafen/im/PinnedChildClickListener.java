/*
 * Treats a click on a view as a click on the group whose position equals that view's id. It
 * records the position, sets the group-click flag on the PinnedExpandableListView and then asks
 * the list to handle the click. This ordering means the position and flag are already set when
 * handleGroupClick runs.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.widget.PinnedExpandableListView;

public class PinnedChildClickListener implements View.OnClickListener{

	final PinnedExpandableListView pinnedListView;
	
    public PinnedChildClickListener(PinnedExpandableListView pinnedexpandablelistview) {
        super();
        pinnedListView = pinnedexpandablelistview;
    }

	@Override
	public void onClick(View v) {
        // The view's id must have been set to a group position for this to point at the right
        // group.
        PinnedExpandableListView.setClickedGroupPosition(pinnedListView, (int)v.getId());
        PinnedExpandableListView.setGroupClickFlag(pinnedListView, true);
        PinnedExpandableListView.handleGroupClick(pinnedListView, (int)v.getId());
	
	}
}
