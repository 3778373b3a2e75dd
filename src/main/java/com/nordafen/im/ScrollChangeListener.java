/*
 * Forwards only the new vertical scroll offset to the fragment's updateTitleAlpha. The horizontal
 * and previous offsets are ignored.
 */
package com.nordafen.im;

import com.nordafen.im.widget.ObservableScrollView;

class ScrollChangeListener implements ObservableScrollView.OnScrollViewListener {
    final FriendProfileFragment fragment;
    
    ScrollChangeListener(FriendProfileFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y,
            int oldX, int oldY) {
        fragment.updateTitleAlpha(y);
    }
}
