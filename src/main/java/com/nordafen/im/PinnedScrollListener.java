/*
 * Scroll listener installed on the inner list of a PinnedExpandableListView. Each event is first
 * forwarded to the listener the caller registered on the pinned list, if there is one. The
 * listener then keeps the pinned adapter's scroll state current and refreshes the pinned header.
 * It also tracks the first visible position in the pinned list's fields. When scrolling stops, it
 * compares that position with the one saved at the previous stop and reports the direction through
 * ActionCallback.
 */
package com.nordafen.im;

import android.widget.AbsListView;

import com.nordafen.im.widget.PinnedExpandableListView;

public class PinnedScrollListener implements AbsListView.OnScrollListener {

    final PinnedExpandableListView pinnedListView;

    public PinnedScrollListener(PinnedExpandableListView pelv) {
        super();
        pinnedListView = pelv;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (PinnedExpandableListView.getOnScrollListener(pinnedListView) != null) {
            PinnedExpandableListView.getOnScrollListener(pinnedListView).onScrollStateChanged(view, scrollState);
        }
        // The pinned adapter must already be set. Its scroll state is refreshed on every state
        // change, not only when the list goes idle.
        PinnedExpandableListView.getPinnedAdapter(pinnedListView).setScrollState(scrollState);
        // Direction is reported only on idle, with a callback set and a first visible position
        // that has changed. If the last stop was at 5 and the list stops at 12, the difference of
        // 7 calls onPrimary and 12 becomes the new reference. Stopping again at 12 reports
        // nothing.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && PinnedExpandableListView.getActionCallback(pinnedListView) != null
                && (PinnedExpandableListView.getCurrentPosition(pinnedListView) - PinnedExpandableListView.getLastIdlePosition(pinnedListView)) != 0) {
            if (PinnedExpandableListView.getCurrentPosition(pinnedListView) - PinnedExpandableListView.getLastIdlePosition(pinnedListView) > 0) {
            // first visible position moved forward
                PinnedExpandableListView.getActionCallback(pinnedListView).onPrimary();
            } else {
            // first visible position moved back
                PinnedExpandableListView.getActionCallback(pinnedListView).onSecondary();
            }
            // The reference is saved only after a report, so a stop without movement keeps the
            // older position.
            PinnedExpandableListView.setLastIdlePosition(pinnedListView, PinnedExpandableListView.getCurrentPosition(pinnedListView));
        }
    }

    @Override
    public void onScroll(AbsListView view, int pos, int visibleCount, int totalCount) {
        if (PinnedExpandableListView.getOnScrollListener(pinnedListView) != null) {
            PinnedExpandableListView.getOnScrollListener(pinnedListView).onScroll(view, pos, visibleCount, totalCount);
        }
        // The header is refreshed with the first visible position on every scroll callback.
        PinnedExpandableListView.updateHeader(pinnedListView, pos, false);
        // The current position is recorded only while a callback is set, and the idle check above
        // reads that recorded value.
        if (PinnedExpandableListView.getActionCallback(pinnedListView) != null) {
            PinnedExpandableListView.setCurrentPosition(pinnedListView, pos);
        }
    }
}
