/*
 * Keeps a horizontal strip of message items in step with the player: onItemScroll asks the
 * SeekAdapter for the pixel offset of the playing message at a progress fraction and scrolls by
 * the difference from the current offset. computeOffset rebuilds that current offset from the
 * first visible child, since items differ in width around an expanded group. Scroll events go
 * through SlideScrollListener, which shares offset and userScrolling with this class and reports
 * back through ScrollCallback. The other methods pass messages on to the SeekAdapter.
 */
package com.nordafen.im;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nordafen.im.ChatMessage.MessageType;

import java.util.List;

public class MediaSlideHelper {

    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    SeekAdapter dataSource;

    ScrollCallback callback;

    /**
     * Last computed strip offset in pixels, written here and by SlideScrollListener.
     */
    int offset = 0;

    /**
     * Set by SlideScrollListener while the strip scrolls in a non-idle state, cleared once the
     * settle callback has fired.
     */
    boolean userScrolling = false;

    private RecyclerView.OnScrollListener scrollListener = new SlideScrollListener(this);


    public MediaSlideHelper(RecyclerView view, SeekAdapter source, List<ChatMessage> messages) {
        recyclerView = view;
        dataSource = source;
        layoutManager = new ScrollLinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Items of the strip move almost at once (10 ms); added items fade in over 120 ms.
        recyclerView.getItemAnimator().setMoveDuration(10L);
        recyclerView.getItemAnimator().setAddDuration(120L);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public boolean isLayoutBusy() {
        return recyclerView.isComputingLayout() || recyclerView.isInLayout();
    }

    /**
     * Returns what toggleExpand reports for the message.
     */
    public boolean canPlay(ChatMessage message) {
         return dataSource.toggleExpand(message);
    }

    public void selectItem(ChatMessage message) {
        dataSource.collapseExpanded(message);
    }

    // Horizontal scroll offset in pixels, taking the expanded group's narrower items into account.
    public int computeOffset() {
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int total = 0;

        // At position 0 the offset is how far the first child has slid past the left edge.
        if (firstPos == 0) {
            total = -recyclerView.getChildAt(0).getLeft();
        } else {
            int expanded = dataSource.expandedPosition;

            if (expanded < 0) {
                // With no expanded group, item 0 counts as halfScreenWidth and each later item as
                // itemSize, e.g. half 540, size 120, first visible 3 with left -30 gives
                // 540+240+30 = 810.
                total = dataSource.halfScreenWidth + dataSource.itemSize * (firstPos - 1) - recyclerView.getChildAt(0).getLeft();
            } else {
                int childCount = dataSource.getChildCount(expanded);

                // Item 0 is halfScreenWidth wide, the childCount items from expanded+1 on are
                // itemSpacing wide and all others are itemSize; e.g. expanded 2, childCount 3,
                // half 540, size 120, spacing 40, first visible 5, left 0 gives 540+120+120+40+40
                // = 860.
                if (firstPos <= (expanded + 1)) {
                    total = dataSource.halfScreenWidth + dataSource.itemSize * (firstPos - 1) - recyclerView.getChildAt(0).getLeft();
                } else if (firstPos <= (expanded + childCount + 1)) {
                    total = dataSource.halfScreenWidth + dataSource.itemSize * expanded + dataSource.itemSpacing * (firstPos - expanded - 1) - recyclerView.getChildAt(0).getLeft();
                } else {
                    total = dataSource.halfScreenWidth + dataSource.itemSize * (firstPos - childCount - 1) + dataSource.itemSpacing * childCount - recyclerView.getChildAt(0).getLeft();
                }

            }

        }

        return total;
    }


    public void onItemScroll(ChatMessage curMessage, float fraction) {
        // Skips while the first child starts right of the left edge or a layout pass is running,
        // when child positions do not give a usable offset.
        if (recyclerView.getChildAt(0).getLeft() > 0 || recyclerView.isComputingLayout() || recyclerView.isInLayout()) {
            return;
        } else {
            offset = computeOffset();
            int newOffset = dataSource.getScrollOffset(curMessage, fraction);

            // Scrolls target minus current, e.g. 900 and 860 move 40 px; scrollBy leaves the
            // scroll state idle, so SlideScrollListener does not count this move as user
            // scrolling.
            recyclerView.scrollBy(newOffset - offset, 0);
        }

    }


    public void preloadItem(ChatMessage message) {
        if (dataSource != null) {
            dataSource.updateMessage(message);
        }
    }

    public void playItem(ChatMessage message) {
        // A text is passed to removeMessage itself; any other type removes its group's message,
        // found through the group index.
        if (message.getType() == MessageType.TEXT) {
            dataSource.removeMessage(message);
        } else {
            int groupIndex = dataSource.getGroupIndex(message);
            ChatMessage groupMsg = dataSource.getGroupMessage(groupIndex);
            dataSource.removeMessage(groupMsg);
        }
    }

    public interface ScrollCallback {
        void onItemScroll(ChatMessage message, float fraction);

        void onScrollSettled(ChatMessage message, float fraction);
    }

}
