package com.nordafen.im.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.nordafen.im.ActionCallback;
import com.nordafen.im.PinnedChildClickListener;
import com.nordafen.im.PinnedExpandableAdapter;
import com.nordafen.im.PinnedGroupClickListener;
import com.nordafen.im.PinnedScrollListener;

/**
 * An ExpandableListView in a frame that pins the header of the group at the top of the list over
 * it (the adapter's getGroupHeaderView), pushed up by the next group's row as that one arrives.
 * Expand type 0 lets a tap on a group expand or collapse it; type 1 keeps every group expanded,
 * shows the groups with their thumbnails, and a tap on a group scrolls to it.
 */
public class PinnedExpandableListView extends FrameLayout {
    /**
     * Tapping a group expands or collapses it.
     */
    public static final int EXPAND_TYPE_TOGGLE = 0;
    /**
     * Every group stays expanded, and tapping a group only scrolls to it.
     */
    public static final int EXPAND_TYPE_ALL = 1;

    private final ExpandableListView listView;
    private PinnedExpandableAdapter adapter;
    private int expandType = EXPAND_TYPE_TOGGLE;

    private View headerView;
    /**
     * -1 means no header has been built for any group yet.
     */
    private int headerGroup = -1;

    private AbsListView.OnScrollListener onScrollListener;
    private ActionCallback actionCallback;
    /**
     * Kept for the scroll listener, which reads and writes it through the static accessors below.
     */
    private int currentPosition;
    private int lastIdlePosition;
    private int clickedGroupPosition = -1;
    /**
     * Set by a group click. It makes the next refreshHeader rebuild the header even when the group
     * is unchanged, and that refresh clears it.
     */
    private boolean groupClickFlag;

    private final DataSetObserver expandAllObserver = new ExpandAllObserver();

    public PinnedExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ExpandableListView(context);
        // The adapter draws its own group rows and lines.
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setChildDivider(null);
        listView.setOnScrollListener(new PinnedScrollListener(this));
        listView.setOnGroupClickListener(new PinnedGroupClickListener(this));
        // The list is added first, so a header added later draws over it.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ExpandableListView getListView() {
        return listView;
    }

    /**
     * Groups already in the list are not expanded at once. The new type applies on the next
     * setAdapter or data change.
     */
    public void setExpandType(int expandType) {
        this.expandType = expandType;
    }

    /**
     * Groups show their thumbnails when every group stays expanded.
     */
    public boolean showsGroupThumbnails() {
        return expandType == EXPAND_TYPE_ALL;
    }

    public void setAdapter(PinnedExpandableAdapter adapter) {
        // The old adapter stops expanding groups of this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(expandAllObserver);
        }
        this.adapter = adapter;
        adapter.setPinnedListView(this);
        // Registered before the list's own observer: observers are told in reverse order, so new
        // groups are expanded only after the list has taken them in (else it sees the old ones).
        adapter.registerDataSetObserver(expandAllObserver);
        listView.setAdapter(adapter);
        // Groups present before any change notice are expanded here, since the observer only hears
        // of later changes.
        expandAllIfNeeded();
    }

    /**
     * Scrolls to a row of a group, expanding the group first.
     */
    public void setSelection(int group, int child) {
        listView.setSelectedChild(group, child, true);
    }

    public void selectGroup(int group) {
        listView.setSelectedGroup(group);
    }

    /**
     * This does nothing unless the type is 1. Groups already expanded are skipped, so it can run
     * on every data change.
     */
    void expandAllIfNeeded() {
        if (expandType != EXPAND_TYPE_ALL || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (!listView.isGroupExpanded(i)) {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * Shows, moves or hides the pinned header for the first visible row; force (or a group click
     * since the last update) rebuilds the header view.
     */
    void refreshHeader(int firstVisiblePosition, boolean force) {
        if (adapter == null) {
            return;
        }
        // A group row has child -1 in its packed position.
        long packed = listView.getExpandableListPosition(firstVisiblePosition);
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = ExpandableListView.getPackedPositionChild(packed);
        // State 0 hides the header, state 2 pushes it up, and any other state shows it in place.
        int state = adapter.getHeaderState(group, child);
        if (state == 0) {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            return;
        }
        // The view is rebuilt only when needed. Otherwise it is just moved.
        if (force || groupClickFlag || group != headerGroup || headerView == null) {
            groupClickFlag = false;
            View view = adapter.getGroupHeaderView(group, headerView, this);
            // The adapter may hand back the same view refilled. Only a different view replaces the
            // old one in the frame.
            if (view != headerView) {
                if (headerView != null) {
                    removeView(headerView);
                }
                headerView = view;
                if (view != null) {
                    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
            headerGroup = group;
            // A null view means this group has no header, and the next refresh asks the adapter
            // again.
            if (headerView == null) {
                return;
            }
            // A click on the header goes to its group, read back from the view's id.
            headerView.setId(group);
            headerView.setOnClickListener(new PinnedChildClickListener(this));
        }
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        float offset = 0;
        if (state == 2) {
            // The next row starts another group: push the header up by the part it would cover.
            View next = listView.getChildAt(1);
            if (next != null && next.getTop() < headerView.getHeight()) {
                // With a 48 px header and the next row's top at 30, the offset is -18, so 18 px
                // slide off the top.
                offset = next.getTop() - headerView.getHeight();
            }
        }
        // An offset of 0 puts back a header that an earlier refresh pushed up.
        headerView.setTranslationY(offset);
    }

    /**
     * With type 1 this only scrolls. After a collapse, the group's row is scrolled to.
     */
    void onGroupClick(int group) {
        if (expandType == EXPAND_TYPE_ALL) {
            listView.setSelectedGroup(group);
        } else if (listView.isGroupExpanded(group)) {
            listView.collapseGroup(group);
            listView.setSelectedGroup(group);
        } else {
            listView.expandGroup(group);
        }
        // force rebuilds the header for the group whose state just changed.
        refreshHeader(listView.getFirstVisiblePosition(), true);
    }

    /**
     * These static accessors let the listener classes in com.nordafen.im reach the private state.
     */
    public static AbsListView.OnScrollListener getOnScrollListener(PinnedExpandableListView view) {
        return view.onScrollListener;
    }

    public static PinnedExpandableAdapter getPinnedAdapter(PinnedExpandableListView view) {
        return view.adapter;
    }

    public static ActionCallback getActionCallback(PinnedExpandableListView view) {
        return view.actionCallback;
    }

    public static int getCurrentPosition(PinnedExpandableListView view) {
        return view.currentPosition;
    }

    public static void setCurrentPosition(PinnedExpandableListView view, int position) {
        view.currentPosition = position;
    }

    public static int getLastIdlePosition(PinnedExpandableListView view) {
        return view.lastIdlePosition;
    }

    public static void setLastIdlePosition(PinnedExpandableListView view, int position) {
        view.lastIdlePosition = position;
    }

    public static void updateHeader(PinnedExpandableListView view, int firstVisiblePosition, boolean force) {
        view.refreshHeader(firstVisiblePosition, force);
    }

    public static void setClickedGroupPosition(PinnedExpandableListView view, int group) {
        view.clickedGroupPosition = group;
    }

    public static void setGroupClickFlag(PinnedExpandableListView view, boolean flag) {
        view.groupClickFlag = flag;
    }

    public static void handleGroupClick(PinnedExpandableListView view, int group) {
        view.onGroupClick(group);
    }

    /**
     * With expand type 1, groups that arrive with new data are expanded too.
     */
    class ExpandAllObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            expandAllIfNeeded();
        }
    }
}
