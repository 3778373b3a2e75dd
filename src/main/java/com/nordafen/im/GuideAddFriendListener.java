/*
 * Opens the contacts report screen from the guide's add-friend button if the user is logged in.
 * The click is recorded in analytics either way.
 */
package com.nordafen.im;

import android.view.View;

class GuideAddFriendListener implements View.OnClickListener {
    final MainGuideFragment fragment;

    GuideAddFriendListener(MainGuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.checkLogin()) {
            fragment.openReportContacts();
        }
        UIAnalyticsMoments.collectOnclick(fragment.getActivity(), "UF_MainLaunchGuideAddFrd");
    }
}
