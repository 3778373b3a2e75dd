/*
 * Maps taps on the member grid, whose final cells are action cells rather than members. For an
 * owner, the last cell opens member deletion, the second-to-last opens member addition, and the
 * rest open profiles. For a non-owner, only the last cell is an action cell, and it opens member
 * addition.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.AdapterView;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final GroupChatDetailsFragment fragment;

    MemberItemClickListener(GroupChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.detailView.isOwner()) {
            // For example, when getDataListSize returns 6 for an owner, positions 4 and 5 are the
            // add and delete cells, and positions 0 to 3 open profiles.
            if (position == fragment.detailView.getDataListSize() - 1) {
                fragment.openDeleteMember();
            } else if (position == fragment.detailView.getDataListSize() - 2) {
                fragment.openAddMember();
            } else {
                // Profiles open only once the members list has been loaded.
                if (fragment.members != null) {
                    fragment.openMemberProfile(position);
                }
            }
        } else {
            // For example, when getDataListSize returns 5 for a non-owner, position 4 opens member
            // addition.
            if (position == fragment.detailView.getDataListSize() - 1) {
                fragment.openAddMember();
            } else {
                if (fragment.members != null) {
                    fragment.openMemberProfile(position);
                }
            }
        }
    }
}
