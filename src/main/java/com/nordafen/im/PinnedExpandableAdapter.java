/*
 * Abstract base for adapters used by PinnedExpandableListView. It keeps the scroll state that
 * PinnedScrollListener pushes in, the owning list, and a hook for building the pinned group header
 * view. getHeaderState tells the list whether to show the pinned header and whether the next row
 * belongs to another group. setPinnedListView must be called before getListView or getHeaderState,
 * because both dereference the stored list.
 */
package com.nordafen.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nordafen.im.widget.PinnedExpandableListView;

public abstract class PinnedExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Starts idle. PinnedScrollListener replaces it on each scroll state change so subclasses can
     * check whether the list is moving.
     */
    protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    protected PinnedExpandableListView pinnedListView;

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void setPinnedListView(
            PinnedExpandableListView pinnedListView) {
        this.pinnedListView = pinnedListView;
    }

    public ExpandableListView getListView() {
        return pinnedListView.getListView();
    }

    public abstract View getGroupHeaderView(int groupPosition, View convertView, ViewGroup parent);

    /**
     * 返回 0：不显示悬浮头；1：下一项仍属于本组；2：下一项属于其他分组
     */
    public int getHeaderState(int groupPosition, int childPosition) {
        int result = 0;

        // A negative group, such as a row that is not in any group, or a list without an inner
        // view, means no pinned header.
        if (groupPosition < 0 || getListView() == null) {
            return result;
        }

        // 组头：列表为空或首项正好贴顶时不显示悬浮头
        if (childPosition < 0) {
            // For a group header row, the first visible child is checked. An empty list, or a
            // first row sitting exactly at the top, needs no floating header.
            View child = getListView().getChildAt(0);
            if (child == null || child.getTop() == 0) {
                return result;
            }
        }

        long pPosition = childPosition < 0 ? ExpandableListView.getPackedPositionForGroup(groupPosition)
                : ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);

        // The packed position is turned into a flat row index, and the row after it is looked up.
        // When that next row has no group, its group comes back negative and the result is 1.
        int pos = getListView().getFlatListPosition(pPosition);
        int nextGroupPosition = ExpandableListView.getPackedPositionGroup(getListView()
                .getExpandableListPosition(pos + 1));
        // If group 2's last child is at the top and the next row is group 3's header, the result
        // is 2, because the next group is arriving. If group 2 still has more children below, the
        // result is 1.
        result = nextGroupPosition >= 0 && nextGroupPosition != groupPosition ? 2 : 1;

        return result;
    }
}
