/*
 * Hosts the search home page and three result pages (user, group and session) in one content
 * container. Only the home page is added at start; listener classes call the static show methods,
 * which hide the home page and add a result page on top of it. The back key undoes this: it
 * restores the home page and removes whichever result page is visible, or clears the keyword, and
 * it only finishes the activity when the home index is showing.
 */
package com.nordafen.im.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nordafen.im.BaseActivity;
import com.nordafen.im.FriendResultListener;
import com.nordafen.im.GroupResultListener;
import com.nordafen.im.SessionResultListener;
import com.nordafen.im.SearchResultListener;
import com.nordafen.im.SearchFragment2;
import com.nordafen.im.SessionSearchFragment;
import com.nordafen.im.GroupSearchFragment;
import com.nordafen.im.UserSearchResultFragment;
import com.nordafen.im.R;

/**
 * 搜索界面，默认展示搜索主界面，结果界面在同一容器中切换
 */
public class SearchActivity extends BaseActivity {
    /**
     * Exposed through getLogTag for the listener classes.
     */
    private static final String logTag = SearchActivity.class.getSimpleName();
    /**
     * 搜索主界面
     */
    private SearchFragment2 homeFragment;

    private UserSearchResultFragment suggestFragment;

    private GroupSearchFragment historyFragment;

    private SessionSearchFragment resultFragment;

    // Used by the page listeners (SearchResultListener and the result pages' back listeners).
    public static String getLogTag() { return logTag; }
    public static SearchFragment2 getSearchFragment(SearchActivity activity) { return activity.homeFragment; }
    public static UserSearchResultFragment getFriendFragment(SearchActivity activity) { return activity.suggestFragment; }
    public static GroupSearchFragment getGroupFragment(SearchActivity activity) { return activity.historyFragment; }
    public static SessionSearchFragment getSessionFragment(SearchActivity activity) { return activity.resultFragment; }
    public static void showFriendFragment(SearchActivity activity) { activity.showSuggest(); }
    public static void showGroupFragment(SearchActivity activity) { activity.showHistory(); }
    public static void showSessionFragment(SearchActivity activity) { activity.showResult(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity);
        initFragments();
    }

    /**
     * 显示用户搜索结果
     */
    private void showSuggest() {
        // The isAdded check keeps a second call from adding the same fragment twice; the hide and
        // the add are committed as two separate transactions.
        if (!suggestFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(homeFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, suggestFragment).commit();
        }
    }

    /**
     * 显示群组搜索结果
     */
    private void showHistory() {
        // Same hide-then-add pattern as showSuggest, here for the group page.
        if (!historyFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(homeFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, historyFragment).commit();
        }
    }

    /**
     * 显示会话搜索结果
     */
    private void showResult() {
        if (!resultFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(homeFragment).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, resultFragment).commit();
        }
    }

    /**
     * 初始化搜索Fragment
     */
    private void initFragments() {
        // Each result page is built here with its back listener but not added, so it only enters
        // the container when a show method runs.
        suggestFragment = new UserSearchResultFragment();
        suggestFragment.setBackListener(new FriendResultListener(this));

        // 初始化群组界面
        historyFragment = new GroupSearchFragment();
        historyFragment.setOnBackListener(new GroupResultListener(this));

        resultFragment = new SessionSearchFragment();
        resultFragment.setOnBackListener(new SessionResultListener(this));

        // 初始化搜索主界面
        homeFragment = new SearchFragment2();
        getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, homeFragment).commit();
        // The listener is set after the add is committed; commit only schedules the transaction,
        // so the fragment has not yet run its lifecycle at this point.
        homeFragment.setListener(new SearchResultListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回时先关闭结果界面，回到搜索主界面
            if(homeFragment.getIndexVisibility() == View.VISIBLE) {
                finish();
                return true;
            } else {
                getSupportFragmentManager().beginTransaction().show(homeFragment).commit();
                if(suggestFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(suggestFragment).commit();
                    return false;
                } else if(historyFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(historyFragment).commit();
                    return false;
                } else if(resultFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(resultFragment).commit();
                    return false;
                } else if (homeFragment.getResultVisibility() == View.VISIBLE) {
                    homeFragment.clearKeyword();
                    return false;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
