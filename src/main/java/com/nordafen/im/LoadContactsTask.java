/*
 * Background load for CreateGroupSearchFragment. execute fetches the friends and sets type 2 on
 * those already in the target group or equal to the current chat partner. callback then fills the
 * adapter and attaches the search watcher. contacts is kept so SearchTextWatcher can filter the
 * full list later.
 */
package com.nordafen.im;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class LoadContactsTask extends TaskRunner.BackgroundTask {

    final CreateGroupSearchFragment fragment;
    List<IndexedContact> contacts = new ArrayList<>();

    LoadContactsTask(CreateGroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        contacts = ContactUtils.loadFriends();
        // groupId is set when inviting into an existing group
        if (!TextUtils.isEmpty(fragment.groupId)){
            // getGroup must return a group for this id, otherwise getMembers throws.
            fragment.groupMembers = GroupManager.getInstance().getGroup(fragment.groupId).getMembers();
        }
        if (fragment.groupMembers != null) {
            for (IndexedContact contact: contacts) {
                // Compares every friend with every member by id, that is friends times members
                // checks.
                for (GroupMember member: fragment.groupMembers) {
                    if (contact.id.equals(member.id)) {
                        contact.type = 2;// make it un-selectable
                    }
                }
            }
        }

        //如果是单聊个人，则为不为空
        if (!TextUtils.isEmpty(fragment.userId)) {
            for (IndexedContact contact: contacts) {
                if (contact.id.equals(fragment.userId)) {
                    contact.type = 2;// make it un-selectable
                }
            }
        }
    }

    @Override
    public void callback(Exception e) {
        // With no friends the adapter is not filled and no search watcher is attached.
        if (contacts.size() != 0) {
            fragment.adapter.setContacts(fragment.wrapContacts(contacts));
            // Attached only after the first fill, so typing always filters a loaded list.
            fragment.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        }
    }
}
