/*
 * Opens a new clear-history popup on each tap and hands it the fragment's AvatarClickListener,
 * whose clear_history_btn case does the clearing.
 */
package com.nordafen.im;

import android.view.View;

class ClearHistoryClickListener2 implements View.OnClickListener {

    final ChatDetailsFragment fragment;

    ClearHistoryClickListener2(ChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearHistoryDialog = new ClearHistoryPopup(fragment.getActivity(), fragment.avatarClickListener);
        fragment.clearHistoryDialog.show();
    }
}
