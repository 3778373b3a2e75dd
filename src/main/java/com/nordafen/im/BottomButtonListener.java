/*
 * Keeps the Add All button in step with the selection: it hides the button below two selected
 * users and shows it at two or more.
 */
package com.nordafen.im;

import android.view.View;

class BottomButtonListener implements AddFriendContactsFragment.SelectionListener {
    final AddFriendContactsFragment.BottomSectionAdapter section;
    final AddFriendContactsFragment.BottomSectionAdapter.BottomViewHolder holder;
    BottomButtonListener(AddFriendContactsFragment.BottomSectionAdapter section, AddFriendContactsFragment.BottomSectionAdapter.BottomViewHolder holder) {
        this.section = section;
        this.holder = holder;
    }

    @Override
    public void onFewerThanTwo() {
        holder.addAllButton.setVisibility(View.GONE);
    }
    @Override
    public void onTwoOrMore() {
        holder.addAllButton.setVisibility(View.VISIBLE);
    }
}
