/*
 * Reloads the group details fragment in the callback, which re-reads the group and rebinds its
 * views and listeners.
 */
package com.nordafen.im;

class RefreshGroupTask extends TaskRunner.CallbackTask {

    final GroupMessageListener parent;

    RefreshGroupTask(GroupMessageListener parent) {
        this.parent = parent;
    }

    @Override
    public void callback(Exception e) {
        parent.fragment.loadGroupData();
    }
}
