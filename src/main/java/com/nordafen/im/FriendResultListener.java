/*
 * Back handler for the friend result page of SearchActivity. When that page is visible, it shows
 * the main search fragment again and removes the friend page, in two separate committed
 * transactions.
 */
package com.nordafen.im;

import com.nordafen.im.search.SearchActivity;

public class FriendResultListener implements UserSearchResultFragment.OnBackClickListener {

    final SearchActivity activity;

    public FriendResultListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        // When the friend page is not visible, the back event does nothing here.
        if (SearchActivity.getFriendFragment(activity).isVisible()) {
            activity.getSupportFragmentManager().beginTransaction().show(SearchActivity.getSearchFragment(activity)).commit();
            activity.getSupportFragmentManager().beginTransaction().remove(SearchActivity.getFriendFragment(activity)).commit();
        }
    }
}
