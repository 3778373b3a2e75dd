/*
 * Background load for GroupDeleteMembersFragment. execute wraps each group member except the
 * signed-in user as an unselected SelectableMember and builds the adapter. callback then hides the
 * overlay and binds that adapter to the list view.
 */
package com.nordafen.im;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class LoadMembersTask extends TaskRunner.BackgroundTask {

    final GroupDeleteMembersFragment fragment;
    List<SelectableMember> members = new ArrayList<>();

    LoadMembersTask(GroupDeleteMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        if (!TextUtils.isEmpty(fragment.groupId)) {
            Group group = GroupManager.getInstance().getGroup(fragment.groupId);
            // The unfiltered member list is also kept on the fragment.
            fragment.members = group.getMembers();
            for (GroupMember member : fragment.members){
                // The signed-in user is left out, so they cannot be checked for removal.
                if (!member.id.equals(UserCenter.getInstance().getUserId())){
                    // 0: not selected
                    SelectableMember selectableMember = new SelectableMember(0, member);
                    members.add(selectableMember);
                }
            }
            fragment.adapter = new SelectableMemberAdapter(fragment.getActivity(), members);
        }
    }

    @Override
    public void callback(Exception e) {
        fragment.progressView.setShowing(false);
        // adapter stays null when groupId was empty; then only the overlay is hidden.
        if (fragment.adapter != null) {
            fragment.memberList.setAdapter(fragment.adapter);
        }
    }
}
