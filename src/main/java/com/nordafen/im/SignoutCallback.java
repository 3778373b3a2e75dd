/*
 * Scheduled through TaskRunner after a successful token removal; it calls the parent's logout
 * listener when one was given.
 */
package com.nordafen.im;

class SignoutCallback extends TaskRunner.CallbackTask {
    final RemoveTokenCallback parent;

    SignoutCallback(RemoveTokenCallback p) {
        parent = p;
    }

    @Override
    public void callback(Exception ex) {
        if (parent.signoutListener != null) {
            parent.signoutListener.onLogout();
        }
    }
}
