/*
 * Filters the loaded friends as the search text changes. It matches nicknames against the query
 * case-insensitively as substrings, after removing every whitespace character from the query.
 * Results refill the adapter, no match hides the index list, and an empty field restores the full
 * list.
 */
package com.nordafen.im;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class SearchTextWatcher implements TextWatcher {

    final LoadContactsTask task;

    SearchTextWatcher(LoadContactsTask task) {
        this.task = task;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            // Example: typing "Li Na " gives the key "lina".
            String searchKey = task.fragment.searchEdit.getText().toString().replaceAll("\\s*","").toLowerCase();
            List<IndexedContact> searchResults = new ArrayList<>();
            for (IndexedContact contact : task.contacts) {
                if (contact.nickname.toLowerCase().contains(searchKey)) {
                    searchResults.add(contact);
                }
            }
            if (searchResults.size() > 0) {
                task.fragment.indexableLayout.setVisibility(View.VISIBLE);
                task.fragment.adapter.setContacts(task.fragment.wrapContacts(searchResults));
            } else {
                // The list is hidden rather than emptied, so the adapter still holds the previous
                // results.
                task.fragment.indexableLayout.setVisibility(View.GONE);
            }
        } else {
            if (task.fragment.indexableLayout.getVisibility() == View.GONE)
            task.fragment.indexableLayout.setVisibility(View.VISIBLE);
            // The full list comes from the task's contacts, so type 2 marks set at load time are
            // kept.
            task.fragment.adapter.setContacts(task.fragment.wrapContacts(task.contacts));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
