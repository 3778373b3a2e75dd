/*
 * Each tap builds a new delete/leave popup, stores it on the group details fragment and shows it.
 * The popup's buttons go to the fragment's shared click listener.
 */
package com.nordafen.im;

import android.view.View;

class DeleteLeaveClickListener implements View.OnClickListener {

    final GroupChatDetailsFragment fragment;

    DeleteLeaveClickListener(GroupChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.leaveGroupMenu = new ChatDeletePopup(fragment.getActivity(), fragment.clickListener);
        fragment.leaveGroupMenu.show();
    }
}
