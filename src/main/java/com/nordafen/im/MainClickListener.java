/*
 * One click listener, shared by the main fragment's toolbar buttons and the two items of its add
 * menu, that dispatches on the view id. Menu items first dismiss the popup, then act only if
 * checkLogin() passes; when checkLogin() fails, it opens the login or register screen itself. The
 * analytics event is recorded whether or not the user was logged in.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.search.SearchActivity;

class MainClickListener implements View.OnClickListener {
    final MainFragment fragment;

    MainClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // openProfile() records its own analytics event.
            case R.id.user_btn:
                fragment.openProfile();
                return;
            case R.id.search_btn:
                if (fragment.checkLogin()) {
                    fragment.startActivity(new Intent(fragment.getActivity(), SearchActivity.class));
                }
                UIAnalyticsMoments.collectOnclick(fragment.getContext(), "UF_MainLaunchSearch");
                return;
            case R.id.popup_menu:
                fragment.showAddMenu(view);
                return;
            case R.id.menu_add_friend:
                fragment.popupWindow.dismiss();
                if (fragment.checkLogin()) {
                    fragment.openAddFriend();
                }
                UIAnalyticsMoments.collectOnclick(fragment.getContext(), "UF_MainLaunchMenuAddfrd");
                return;
            case R.id.menu_creat_group:
                fragment.popupWindow.dismiss();
                if (fragment.checkLogin()) {
                    fragment.openCreateGroup();
                }
                UIAnalyticsMoments.collectOnclick(fragment.getContext(), "UF_MainLaunchMenuAddGrp");
                return;
            default:
                return;
        }
    }
}
