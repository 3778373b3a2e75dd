/*
 * Each tap builds a new clear-history popup, stores it on the group details fragment and shows it.
 * The popup's buttons go to the fragment's shared click listener.
 */
package com.nordafen.im;

import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {

    final GroupChatDetailsFragment fragment;

    ClearHistoryClickListener(GroupChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearHistoryMenu = new ClearHistoryPopup(fragment.getActivity(), fragment.clickListener);
        fragment.clearHistoryMenu.show();
    }
}
