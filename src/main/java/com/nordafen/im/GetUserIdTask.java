/*
 * Background task that takes one of two post-sign-in paths for an identity id: visiInit when the
 * handler was built with useVisiInit, otherwise the user-id lookup.
 */
package com.nordafen.im;

class GetUserIdTask extends TaskRunner.NamedTask {
    final LoginResultHandler handler;
    final String userId;

    GetUserIdTask(LoginResultHandler handler, String name, String userId) {
        super(name);

        this.handler = handler;
        this.userId = userId;
    }

    @Override
    public void execute() {
        if ( handler.useVisiInit) {
            handler.visiInit(userId);
        } else {
            handler.getUserId(userId);
        }
    }
}
