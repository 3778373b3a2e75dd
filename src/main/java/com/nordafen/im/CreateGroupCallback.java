/*
 * Forwards the group-creation result, null on failure, to a CreateGroupResultTask posted through
 * TaskRunner.
 */
package com.nordafen.im;

class CreateGroupCallback implements GroupApi.ResultCallback<Group> {

    final CreateGroupSearchFragment fragment;

    CreateGroupCallback(CreateGroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final Group group) {
        TaskRunner.post(new CreateGroupResultTask(this, group));
    }
}
