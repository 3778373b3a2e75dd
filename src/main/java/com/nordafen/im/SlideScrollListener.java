/*
 * Relays scroll events of MediaSlideHelper's strip: while it is dragging or settling, each scroll
 * recomputes the owner's offset, reports the message and fraction there through onItemScroll and
 * marks userScrolling. When the strip goes idle after such a scroll, onScrollSettled is reported
 * once and the flag cleared.
 */
package com.nordafen.im;

import android.support.v7.widget.RecyclerView;

class SlideScrollListener extends RecyclerView.OnScrollListener {

    final MediaSlideHelper owner;

    SlideScrollListener(MediaSlideHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int state) {
        super.onScrollStateChanged(view, state);

        if (state == RecyclerView.SCROLL_STATE_IDLE && owner.userScrolling && owner.callback != null) {
            owner.offset = owner.computeOffset();
            owner.callback.onScrollSettled(owner.dataSource.getMessageAtPosition(owner.offset), owner.dataSource.getItemFraction(owner.offset));
            owner.userScrolling = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        // Moves made while idle, such as scrollBy from onItemScroll, are not reported.
        if (owner.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            if (owner.callback != null) {
                owner.offset = owner.computeOffset();
                owner.callback.onItemScroll(owner.dataSource.getMessageAtPosition(owner.offset), owner.dataSource.getItemFraction(owner.offset));
            }
            owner.userScrolling = true;
        }

    }
}
