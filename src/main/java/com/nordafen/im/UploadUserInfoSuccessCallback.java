/*
 * UI-thread step after a successful profile upload that reports success, with a null user id, to
 * the handler's listener if one is set.
 */
package com.nordafen.im;

class UploadUserInfoSuccessCallback extends TaskRunner.CallbackTask {
    final UploadUserInfoCallback parent;
    UploadUserInfoSuccessCallback(UploadUserInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public void callback(Exception err) {
        if(parent.handler.listener != null){
            parent.handler.listener.onLoginSuccess(null);
        }
    }
}
