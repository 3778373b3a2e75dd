/*
 * Forwards only the new vertical scroll offset to the fragment, which fades its title bar with it.
 * The horizontal and previous offsets are ignored.
 */
package com.nordafen.im;

import com.nordafen.im.widget.ObservableScrollView;

class ProfileScrollListener implements ObservableScrollView.OnScrollViewListener
{
    final MyProfileFragment fragment;

    ProfileScrollListener(final MyProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int left, int top, int oldLeft, int oldTop) {
        MyProfileFragment.handleScroll(this.fragment, top);
    }
}
