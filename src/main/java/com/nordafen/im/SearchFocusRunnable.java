/*
 * Posted by SearchFragment2 so the search box becomes focusable by touch only after the current UI
 * pass, and does not take focus while the page is being set up.
 */
package com.nordafen.im;

class SearchFocusRunnable implements Runnable {

    final SearchFragment2 fragment;

    SearchFocusRunnable(SearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.keywordInput.setFocusableInTouchMode(true);
    }
}
