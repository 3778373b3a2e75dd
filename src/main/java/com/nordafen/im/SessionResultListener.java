/*
 * Back handler for the chat session result page. When that page is visible, it shows the main
 * search fragment and removes the session page, using two separate committed transactions;
 * otherwise it does nothing.
 */
package com.nordafen.im;

import com.nordafen.im.search.SearchActivity;

public class SessionResultListener implements SessionSearchFragment.SessionBackListener {

    final SearchActivity activity;

    public SessionResultListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        if (SearchActivity.getSessionFragment(activity).isVisible()) {
            activity.getSupportFragmentManager().beginTransaction().show(SearchActivity.getSearchFragment(activity)).commit();
            activity.getSupportFragmentManager().beginTransaction().remove(SearchActivity.getSessionFragment(activity)).commit();
        }
    }
}
