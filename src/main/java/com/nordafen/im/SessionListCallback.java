/*
 * Receives the contact list from GroupApi.fetchGroups and hands it unchanged, null included, to a
 * SessionLoadedTask for the fragment.
 */
package com.nordafen.im;

import java.util.List;

class SessionListCallback implements GroupApi.ResultCallback<List<Contact>> {
    final MainFragment fragment;

    SessionListCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(List<Contact> contacts) {
        TaskRunner.execute(new SessionLoadedTask(this, contacts));
    }
}
