package com.nordafen.im;

/**
 * Shows the members of a face-to-face number, unless the screen is already gone.
 */
class ShowF2FMembersTask extends TaskRunner.CallbackTask {
    final JoinGroupFragment fragment;
    final F2FGroupMembersMsg message;

    ShowF2FMembersTask(JoinGroupFragment fragment, F2FGroupMembersMsg message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void callback(Exception e) {
        // A null view means the fragment's views are gone, so the members are not shown.
        if (fragment.getView() != null) {
            fragment.showMembers(message);
        }
    }
}
