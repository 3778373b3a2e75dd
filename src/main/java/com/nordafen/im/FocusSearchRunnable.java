/*
 * Makes the search field focusable in touch mode once CreateGroupSearchFragment posts it after
 * building its views.
 */
package com.nordafen.im;

class FocusSearchRunnable implements Runnable {
    final CreateGroupSearchFragment fragment;

    FocusSearchRunnable(CreateGroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.searchEdit.setFocusableInTouchMode(true);
    }
}
