/*
 * Back handler for the group result page. When that page is visible, it shows the main search
 * fragment and removes the group page, each in its own committed transaction; otherwise it does
 * nothing.
 */
package com.nordafen.im;

import com.nordafen.im.search.SearchActivity;

public class GroupResultListener implements GroupSearchFragment.GroupBackListener {

    final SearchActivity activity;

    public GroupResultListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        if (SearchActivity.getGroupFragment(activity).isVisible()) {
            activity.getSupportFragmentManager().beginTransaction().show(SearchActivity.getSearchFragment(activity)).commit();
            activity.getSupportFragmentManager().beginTransaction().remove(SearchActivity.getGroupFragment(activity)).commit();
        }
    }
}
