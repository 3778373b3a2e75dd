/*
 * Forwards the invite result, null on failure, to an InviteResultTask posted through TaskRunner.
 */
package com.nordafen.im;

class InviteMembersCallback implements GroupApi.ResultCallback<Group> {

    final CreateGroupSearchFragment fragment;

    InviteMembersCallback(CreateGroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final Group group) {
        TaskRunner.post(new InviteResultTask(this, group));

    }
}
