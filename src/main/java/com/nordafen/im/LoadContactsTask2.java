package com.nordafen.im;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads cached groups off the UI path, then fills the fragment's views in the callback.
 */
class LoadContactsTask2 extends TaskRunner.BackgroundTask {

    final SearchContactsFragment fragment;

    LoadContactsTask2(SearchContactsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.contacts = GroupManager.getInstance().getCachedGroups();
    }

    @Override
    public void callback(Exception e) {
        // The exception is not checked; a null contacts list would throw here. An empty list
        // leaves the adapter unset, but the count row is still added.
        if( fragment.contacts.size() > 0 ){
            fragment.adapter.setItems(fragment.toContactItems(fragment.contacts));
        }
        List items = new ArrayList();
        // A one-element placeholder list for the section, whose own row count is fixed at 1.
        items.add("");
        fragment.countSection = fragment.new CountSection(null, null, items);
        fragment.indexableLayout.a(fragment.countSection);
    }
}
