/*
 * Sends a result group chosen on the search page to the matching detail page in SearchActivity:
 * friends, groups or chat sessions, picked by the group's type class. Each branch shows the page
 * first, then passes it the activity, the group and the keyword. A type matching none of the three
 * is only logged.
 */
package com.nordafen.im;

import com.nordafen.im.search.SearchActivity;

public class SearchResultListener implements SearchFragment2.OnResultSelectedListener {

    final SearchActivity activity;

    public SearchResultListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultSelected(SearchResultGroup result, String keyword) {
        Logger.debug(SearchActivity.getLogTag(), "result type = " + result.type);

        if(result.type == User.class) {      // 联系人
            SearchActivity.showFriendFragment(activity);
            SearchActivity.getFriendFragment(activity).setData(activity, result, keyword);
        } else if(result.type == Group.class) {  // 群聊
            SearchActivity.showGroupFragment(activity);
            SearchActivity.getGroupFragment(activity).setData(activity, result, keyword);
        } else if(result.type == ChatSession.class) { // 消息记录
            SearchActivity.showSessionFragment(activity);
            SearchActivity.getSessionFragment(activity).setData(activity, result, keyword);
        }
    }
}
