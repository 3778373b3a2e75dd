/*
 * Handles taps on the group entry at the top of the search page by opening GroupListActivity. The
 * fragment's activity is checked first because getActivity returns null when the fragment is not
 * attached.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.search.grouplist.GroupListActivity;

class GroupListClickListener implements View.OnClickListener {

    final SearchFragment2.GroupHeaderSection section;

    GroupListClickListener(SearchFragment2.GroupHeaderSection section) {
        this.section = section;
    }

    @Override
    public void onClick(View view) {
        if(section.fragment.getActivity() != null) {
            Intent launcher = new Intent(section.fragment.getActivity(), GroupListActivity.class);
            section.fragment.getActivity().startActivity(launcher);
        }
    }
}
