/*
 * Runs on the UI thread after a successful user-id lookup and reports success, with a null user
 * id, to the handler's listener if one is set.
 */
package com.nordafen.im;

class GetUserIdSuccessCallback extends TaskRunner.CallbackTask {
    final GetUserIdCallback parent;

    GetUserIdSuccessCallback(GetUserIdCallback parent) {
        this.parent = parent;
    }

    @Override
    public void callback(Exception err) {
        if(parent.handler.listener != null){
            parent.handler.listener.onLoginSuccess(null);
        }
    }
}
