/*
 * Follows manual scrolling of a group's child list: it takes the first visible child of the group
 * shown on the pager's current page, works out a progress for it and passes that to both the seek
 * helper and the player.
 */
package com.nordafen.im;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nordafen.im.chat.PlayerFragment;

import java.util.List;

public class ScrollProgressListener extends RecyclerView.OnScrollListener {

    final PlayerFragment fragment;

    public ScrollProgressListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Events while the list is idle are ignored, so only dragging or flinging moves playback.
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager mans = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPos = mans.findFirstVisibleItemPosition();
            ChatMessage groupMessage = PlayerFragment.getSeekAdapter(fragment)
                    .getGroupMessage(PlayerFragment.getPlayerPager(fragment).getCurrentItem());
            List<ChatMessage> messages = PlayerFragment.getSeekAdapter(fragment).getGroupMessages(groupMessage);
            if (firstPos < messages.size()) {
                int parentHeight = recyclerView.getBottom() - recyclerView.getChildAt(0).getTop();
                // The progress is the distance from the top of the first child to the bottom of
                // the list, divided by that child's height, capped at 1.
                float progress = Math.min(1f, (float) parentHeight / recyclerView.getChildAt(0).getHeight());
                // For example a list bottom of 1000 and a first child at top 400 with height 800
                // give 600 / 800 = 0.75; a child scrolled up to top -200 gives 1.5, capped to 1.
                ChatMessage selected = messages.get(firstPos);
                PlayerFragment.getSeekHelper(fragment).onItemScroll(selected, progress);
                PlayerFragment.getAudioPlayer(fragment).playAt(selected, progress);
            }
        }
    }

}
