package com.nordafen.im;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored groups off the UI path, then fills the fragment's views in the callback.
 */
class LoadContactsTask2 extends TaskRunner.BackgroundTask {

    final SearchContactsFragment fragment;

    LoadContactsTask2(SearchContactsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        // Every group stored for the account, each with its members, not only those loaded so far.
        fragment.contacts = new ArrayList<>();
        for (Group group : GroupManager.getInstance().getAllGroups()) {
            fragment.contacts.add(GroupManager.getInstance().getGroup(group.id));
        }
    }

    @Override
    public void callback(Exception e) {
        // The exception is not checked; a null contacts list would throw here. An empty list
        // leaves the adapter unset, but the count row is still added.
        if( fragment.contacts.size() > 0 ){
            fragment.adapter.setDatas(fragment.toContactItems(fragment.contacts));
        }
        List items = new ArrayList();
        // A one-element placeholder list gives the section its single row.
        items.add("");
        fragment.countSection = fragment.new CountSection(null, null, items);
        fragment.indexableLayout.addHeaderAdapter(fragment.countSection);
    }
}
