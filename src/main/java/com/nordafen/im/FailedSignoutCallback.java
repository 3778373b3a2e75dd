/*
 * Scheduled through TaskRunner after a failed token removal; it calls the parent's logout
 * listener's onLogout when a listener was given.
 */
package com.nordafen.im;

class FailedSignoutCallback extends TaskRunner.CallbackTask {
    final RemoveTokenCallback parent;

    FailedSignoutCallback(RemoveTokenCallback p) {
        this.parent = p;
    }

    @Override
    public void callback(Exception ex) {
        if (parent.signoutListener != null) {
            parent.signoutListener.onLogout();
        }
    }
}
