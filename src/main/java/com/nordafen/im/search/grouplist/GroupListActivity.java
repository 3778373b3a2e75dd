/*
 * Shows group search results by placing a SearchContactsFragment in the shared fragment-container
 * layout under a titled screen, where the return button closes the activity and the right button
 * does nothing.
 */
package com.nordafen.im.search.grouplist;

import android.os.Bundle;

import com.nordafen.im.R;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.SearchContactsFragment;

/**
 * 群组搜索结果的列表页面
 */
public class GroupListActivity extends BaseTitleActivity {

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        setContentView(R.layout.common_fragment_activity);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, new SearchContactsFragment()).commit();
        }
    }

    private void initTitle() {
        setTitleText(R.string.search_result_group_title);
    }

}
