/*
 * Handles a tap on the Add All button. It shows the dimming progress overlay, logs the click and
 * collects the User of each currently selected contact. It then sends them all to
 * GroupApi.addFriends in one request, with AddAllCallback routing the result back.
 */
package com.nordafen.im;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

class AddAllClickListener implements View.OnClickListener {
    final AddFriendContactsFragment.BottomSectionAdapter section;
    final AddFriendContactsFragment.BottomSectionAdapter.BottomViewHolder holder;
    AddAllClickListener(AddFriendContactsFragment.BottomSectionAdapter section, AddFriendContactsFragment.BottomSectionAdapter.BottomViewHolder holder) {
        this.section = section;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The overlay call is skipped when the view is missing or already showing, so repeated
        // taps during a pending request do not call it again.
        if (section.fragment.progressView != null && !section.fragment.progressView.isShowing()) {
            section.fragment.progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
        }

        UIAnalyticsContacts.collectOnclick(AppContext.getInstance(), "UF_AddCntFrdClickAddAll");
        // The VISI users are marked as friends only once the request succeeds (AddAllResultTask).
        ArrayList<User> users = new ArrayList<>();
        // selectedUsers is only read here; AddAllResultTask clears it, and only on success.
        Iterator<ContactItem> iterator = section.fragment.selectedUsers.iterator();
        while (iterator.hasNext()) {
            ContactItem user = iterator.next();
            users.add(user.user);
        }
        GroupApi.addFriends(users, new AddAllCallback(this));
    }
}
