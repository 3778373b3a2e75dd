/*
 * Forwards the member-removal result, null on failure, to a DeleteMembersResultTask posted through
 * TaskRunner.
 */
package com.nordafen.im;

class DeleteMembersCallback implements GroupApi.ResultCallback<Group> {

    final GroupDeleteMembersFragment fragment;

    DeleteMembersCallback(GroupDeleteMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final Group group) {
        TaskRunner.post(new DeleteMembersResultTask(this, group));

    }
}
