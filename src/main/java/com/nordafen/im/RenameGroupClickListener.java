/*
 * Loads the rename prompt string and asks the fragment to show the rename dialog with it as the
 * title; the fragment avoids opening a second dialog while one is visible.
 */
package com.nordafen.im;

import android.view.View;

class RenameGroupClickListener implements View.OnClickListener {

    final GroupChatDetailsFragment fragment;

    RenameGroupClickListener(GroupChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String title = fragment.getResources().getString(R.string.add_frd_group_chat_details_rename_group_prompt);
        fragment.showRenameDialog(title);
    }
}
